/*
 * Robolectric tests of MainActivity's favourites list, opened from the drawer to browse or from
 * the booking form to pick. Each test stores addresses through BookingDatabaseHelper as a booking
 * would, with the Joda clock fixed by at() so last-use and added-to-favourite dates are known
 * numbers. It then reads the rows back as their visible texts. A tap opens an action mode, which
 * tap() takes from the fragment by reflection; its menu items are fired through it. assertRows and
 * until poll with tick(), which runs the main looper and briefly sleeps so background loads can
 * finish before the next check.
 */
package com.alrenix.taxi.favourite;

import static com.alrenix.taxi.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.db.BookingDatabaseHelper;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.comparator.FavouriteAddressComparator;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.Position;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites as MainActivity hosts them: from the drawer (browse) and from the booking form (pick),
 * over addresses stored the way a booking stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteListTest {
    /**
     * Set by drawer() or by a test itself; shownList() and tap() read the fragment from it, so it
     * must be set before they run.
     */
    private MainActivity main;

    @After
    public void realClock() {
        // at() fixes Joda's clock for the whole process, so each test must hand the real clock
        // back or the next test inherits a frozen time.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void openShowsFavouritesFirstWithHeadersAndDefaultMarks() {
        used("A St", 1000);
        used("B St", 2000);
        AddressDAO c = favourite(used("C St", 3000), 4000);
        c.setIsDefaultFrom(true);
        c.setIsDefaultTo(true);
        c.save();
        // Favourites come first, then recents newest first (B used at 2000 before A at 1000). The
        // section header text shows only on the first row of each section, so the A row has none.
        assertRows(drawer(), "Favourite 1 C St Leeds LS1 Default pick-up and drop-off", "Recent 1 B St Leeds LS1", "1 A St Leeds LS1");
    }

    @Test
    public void tapActionsToggleFavouriteAndDefaultsAndResort() {
        used("A St", 1000);
        used("B St", 2000);
        ListView list = drawer();
        assertRows(list, "Recent 1 B St Leeds LS1", "1 A St Leeds LS1");
        // Row 1 is A St, the older recent, which is not a default.
        ActionMode mode = tap(list, 1);
        // A row that is not the default drop-off offers to become it, and the matching clear
        // action stays hidden.
        assertTrue(visible(mode, R.id.action_default_to));
        assertFalse(visible(mode, R.id.action_clean_to));
        // The clock is set before each action, so any date the app stamps during it is 5000 here
        // and 6000 below.
        at(5000);
        click(mode, R.id.action_favourite);
        assertRows(list, "Favourite 1 A St Leeds LS1", "Recent 1 B St Leeds LS1");
        at(6000);
        click(tap(list, 1), R.id.action_default_to);
        // Making B the default drop-off also made it a favourite. It sorts above A because
        // favourites go newest-added first, and B's 6000 is later than A's 5000.
        assertRows(list, "Favourite 1 B St Leeds LS1 Default drop-off", "1 A St Leeds LS1");
        assertEquals("B St", AddressDAO.getDefaultTo().getStreetName());
        mode = tap(list, 0);
        // On the default row, the choices flip: set-default is hidden and clean-default is shown.
        assertFalse(visible(mode, R.id.action_default_to));
        click(mode, R.id.action_clean_to);
        // Clearing the default removes only the mark; B stays a favourite.
        assertRows(list, "Favourite 1 B St Leeds LS1", "1 A St Leeds LS1");
        assertNull(AddressDAO.getDefaultTo());
        // Toggling favourite on B unmarks it, so B drops back to the recents and A is the only
        // favourite left.
        click(tap(list, 0), R.id.action_favourite);
        assertRows(list, "Favourite 1 A St Leeds LS1", "Recent 1 B St Leeds LS1");
        assertEquals(Arrays.asList("A St"), streets(AddressDAO.getFavourites()));
    }

    @Test
    public void swipeRemovesTheAddressAndUndoBringsItBack() {
        used("A St", 1000);
        AddressDAO b = favourite(used("B St", 2000), 3000);
        b.setIsDefaultFrom(true);
        b.save();
        ListView list = drawer();
        assertRows(list, "Favourite 1 B St Leeds LS1 Default pick-up", "Recent 1 A St Leeds LS1");
        // The gesture runs across the middle of the first row: down near the left edge, moves to
        // half and then 90% of the list width, then up. Events are 10 ms apart.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        long t = SystemClock.uptimeMillis();
        for (float x : new float[]{10, width / 2, width * 0.9f}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, x == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, width * 0.9f, y, 0));
        // The swipe removes the favourite entirely, not just its flag, and with it the default
        // pick-up.
        assertRows(list, "Recent 1 A St Leeds LS1");
        assertEquals(Arrays.asList("A St"), streets(AddressDAO.getRecentAndFavourites()));
        assertNull(AddressDAO.getDefaultFrom());

        // The undo button sits in the latest popup window. Tapping it brings back both the
        // favourite mark and the default.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.undo).performClick();
        assertRows(list, "Favourite 1 B St Leeds LS1 Default pick-up", "Recent 1 A St Leeds LS1");
        assertEquals("B St", AddressDAO.getDefaultFrom().getStreetName());
    }

    @Test
    public void pickModePutsTheAddressIntoTheBookingField() {
        used("A St", 1000);
        used("B St", 2000);
        main = started();
        // Opens the booking screen through its drawer item, then taps the pick-up field, which
        // shows an options dialog.
        main.findViewById(R.id.booking_item_ll).performClick();
        idle();
        main.findViewById(R.id.from_bdv).performClick();
        idle();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of that dialog leads to the favourite list in pick mode, as the rows asserted
        // next show.
        options.getListView().performItemClick(null, 1, 1);
        idle();
        ListView list = shownList();
        assertRows(list, "Recent 1 B St Leeds LS1", "1 A St Leeds LS1");
        // Saving the A St row writes it into the pick-up field, formatted as "number street, town,
        // postcode".
        click(tap(list, 1), R.id.action_save);
        idle();
        BookingFragment booking = (BookingFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("1 A St, Leeds, LS1", ((BookingDetailView) booking.getView().findViewById(R.id.from_bdv)).getContentText());
    }

    @Test
    public void anEmptyListShowsItsMessageOnce() {
        main = started();
        // Taken as a baseline because toasts shown while the activity started must not count.
        int shown = ShadowToast.shownToastCount();
        main.findViewById(R.id.favourites_item_ll).performClick();
        until(() -> ShadowToast.shownToastCount() > shown);
        // A further idle gives a second toast the chance to appear before the count is checked.
        idle();
        assertEquals(1, ShadowToast.shownToastCount() - shown);
        assertEquals(main.getString(R.string.no_addresses),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
    }

    /** The database's order of recents and favourites is the comparator's order. */
    @Test
    public void favouritesByAddedDateThenRecentsByLastUse() {
        used("A St", 1000);
        used("B St", 3000);
        used("C St", 2000);
        used("D St", 4000);
        // E was last used at 500 but favourited at 6000. Favourites sort on the added date, so E
        // comes before F (added 5000).
        favourite(used("E St", 500), 6000);
        favourite(used("F St", 2500), 5000);
        at(7000);
        // G St is saved with false, and the asserted list shows it is not among recents or
        // favourites.
        BookingDatabaseHelper.saveAddress(BookingDatabaseHelper.transformAddressToDAO(address("G St")), false);
        AddressDAO.AddressList stored = AddressDAO.getRecentAndFavourites();
        // Recents follow last use: D 4000, B 3000, C 2000, A 1000.
        assertEquals(Arrays.asList("E St", "F St", "D St", "B St", "C St", "A St"), streets(stored));
        List<AddressDAO> sorted = new ArrayList<AddressDAO>(stored);
        // The list is reversed before sorting so the comparator has to reorder it. Equality then
        // shows the database order matches the comparator.
        Collections.reverse(sorted);
        Collections.sort(sorted, new FavouriteAddressComparator());
        assertEquals(stored, sorted);
        // The limits keep the head of each ordering: the newest-added favourite and the two latest
        // recents.
        assertEquals(Arrays.asList("E St"), streets(AddressDAO.getFavourites(1)));
        assertEquals(Arrays.asList("D St", "B St"), streets(AddressDAO.getRecent(2)));
    }

    /** A part or flag never set reads as its default: "-" for a house number, false for a favourite. */
    @Test
    public void unsetPartsAndFlagsAreMatchedAsTheirDefaults() {
        Address pier = address("Madeira Drive");
        // A null house number is stored. The second save below finds the first one through
        // fetchFromDBIfExists, so Madeira Drive appears once.
        pier.setBuildingNameorNumber(null);
        for (long when : new long[]{1000, 2000}) {
            at(when);
            BookingDatabaseHelper.saveAddress(BookingDatabaseHelper.fetchFromDBIfExists(BookingDatabaseHelper.transformAddressToDAO(pier)), true);
        }
        // Saved without touching the favourite flag, yet it is still listed as a recent. It comes
        // after Madeira Drive because 500 is earlier than 2000.
        AddressDAO unflagged = new AddressDAO();
        unflagged.setStreetName("B St");
        unflagged.setIsRecent(true);
        unflagged.setLastUsedDate(new DateTime(500));
        unflagged.save();
        assertEquals(Arrays.asList("Madeira Drive", "B St"), streets(AddressDAO.getRecent()));
    }

    /** An address as a booking stores it (BookingDatabaseHelper), last used at the given time. */
    private static AddressDAO used(String street, long when) {
        // The lookup comes first so a repeat use updates the existing row. The clock is then fixed
        // before the save, so the stored use is dated when, which every ordering assertion depends
        // on.
        AddressDAO stored = BookingDatabaseHelper.fetchFromDBIfExists(BookingDatabaseHelper.transformAddressToDAO(address(street)));
        at(when);
        BookingDatabaseHelper.saveAddress(stored, true);
        return stored;
    }

    /**
     * Every address has the same number, town, postcode and position, so rows differ only by
     * street and read as "1 X St Leeds LS1".
     */
    private static Address address(String street) {
        Address address = new Address();
        address.setBuildingNameorNumber("1");
        address.setStreetName(street);
        address.setTownOrDistrict("Leeds");
        address.setPostCode("LS1");
        Position position = new Position();
        position.setLatitude(53.8);
        position.setLongitude(-1.5);
        address.setPosition(position);
        return address;
    }

    /**
     * Sets the flag and the date directly on the row and saves it, bypassing the list's own
     * actions.
     */
    private static AddressDAO favourite(AddressDAO address, long added) {
        address.setIsFavourite(true);
        address.setAddedToFavouriteDate(new DateTime(added));
        address.save();
        return address;
    }

    /** The app's clock (Joda) stands at the given time. */
    private static void at(long millis) {
        DateTimeUtils.setCurrentMillisFixed(millis);
    }

    private static List<String> streets(List<AddressDAO> addresses) {
        List<String> streets = new ArrayList<String>();
        for (AddressDAO address : addresses) {
            streets.add(address.getStreetName());
        }
        return streets;
    }

    private static MainActivity started() {
        // The spice services are bound before the activity is built and set up.
        AppHost.bindSpiceServices();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The favourites list opened from the drawer. */
    private ListView drawer() {
        main = started();
        main.findViewById(R.id.favourites_item_ll).performClick();
        idle();
        return shownList();
    }

    private ListView shownList() {
        FavouriteListFragment shown = (FavouriteListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        return (ListView) shown.getView().findViewById(android.R.id.list);
    }

    /** Taps a row; the action mode it opens. */
    private ActionMode tap(ListView list, int position) {
        // Position doubles as the row index and the id, which holds while every row is on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        try {
            // actionMode is a private field of FavouriteListFragment; renaming it there breaks
            // every tap. A reflection failure becomes an AssertionError so the test fails rather
            // than erroring.
            Field field = FavouriteListFragment.class.getDeclaredField("actionMode");
            field.setAccessible(true);
            return (ActionMode) field.get(main.getFragmentManager().findFragmentById(R.id.content_frame));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean visible(ActionMode mode, int itemId) {
        return mode.getMenu().findItem(itemId).isVisible();
    }

    private static void click(ActionMode mode, int itemId) {
        // Asserts visibility first so a hidden menu item can never be fired silently.
        assertTrue(visible(mode, itemId));
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Waits (bounded) until the rows shown are these, each as its visible texts. */
    private static void assertRows(ListView list, String... expected) {
        List<String> wanted = Arrays.asList(expected);
        // Polls for up to 2000 ticks while rows load or animate. The final assertEquals then
        // reports the difference if they never match.
        for (int wait = 0; !rows(list).equals(wanted) && wait < 2000; wait++) {
            tick();
        }
        assertEquals(wanted, rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // Child 0 holds what is outside the swiping layout, such as the header. Together with
            // the swiping layout's texts it gives one string per row, and trim drops the leading
            // space added by texts().
            texts(row.getChildAt(0), text);
            texts(row.findViewById(R.id.swiping_layout_fl), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder text) {
        // An invisible view is skipped along with its whole subtree, so hidden headers and marks
        // never reach the row text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Runs the main looper until the condition holds (background work included), 10 s at most. */
    private static void until(BooleanSupplier condition) {
        for (int wait = 0; !condition.getAsBoolean(); wait++) {
            // Each tick sleeps 5 ms, so 2000 ticks bound the real wait.
            assertTrue("timed out", wait < 2000);
            tick();
        }
    }

    /** Main looper work due now and in the next 100 ms (row animations), then 5 ms for the workers. */
    private static void tick() {
        // Advances the looper clock by 100 ms and runs what falls due. The real sleep that follows
        // lets background threads progress, since the looper does not wait for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
