/*
 * Drives the map screen end to end under Robolectric. Each test launches MainActivity, acts
 * through taps, typed text and simulated map events, and waits for lookups to fill the info box
 * and house-number field. A MapsServer and a TaxiSoapServer are started once for the class on
 * their default ports and stopped after all tests. Before each test, AppHost binds the Spice
 * services and gives the device its location. Saved rows such as the profile and addresses are
 * written through AccountDAO and AddressDAO before the activity is built. Results are awaited with
 * AppHost.waitUntil rather than asserted at once, because lookups finish off the main thread.
 */
package com.alrenix.taxi.search;

import static com.alrenix.taxi.AppHost.idle;
import static com.alrenix.taxi.AppHost.waitUntil;
import static com.alrenix.taxi.search.entity.SearchHintEntity.HintType.FAVOURITE;
import static com.alrenix.taxi.search.entity.SearchHintEntity.HintType.GEOCODER;
import static com.alrenix.taxi.search.entity.SearchHintEntity.HintType.PLACES;
import static com.alrenix.taxi.search.entity.SearchHintEntity.HintType.RECENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.search.action.ActionFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.controler.location.LocationProvider;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.maps.Gazetteer;
import standin.maps.MapsServer;
import standin.soap.TaxiSoapServer;

/** The map screen's jobs, on a device in Brighton (AppHost), against the maps and SOAP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapFragmentTest {
    /**
     * The address the device's location resolves to; its house number, "62", appears in the
     * separate house-number field.
     */
    private static final String FIX_ADDRESS = "Queen's Road, Brighton, BN1 3XE";
    /**
     * Both servers are static so one pair serves every test in the class.
     */
    private static MapsServer maps;
    private static TaxiSoapServer soap;
    private MainActivity main;

    @BeforeClass
    public static void startServers() throws Exception {
        // start returns the server, so the field holds the running instance for stopServers.
        maps = new MapsServer().start(MapsServer.DEFAULT_PORT);
        soap = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServers() {
        maps.stop();
        soap.stop();
    }

    @Before
    public void device() {
        AppHost.bindSpiceServices();
        // Each test starts with the device at AppHost's coordinates before anything is launched.
        AppHost.giveLocation(AppHost.LATITUDE, AppHost.LONGITUDE);
    }

    /** Starts the app; its first screen is the map, whose pickup becomes the house where the device is. */
    private void launch() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the first fragment is in
        // place when shown() is asked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown() instanceof SearchMapFragment);
        awaitAddress(FIX_ADDRESS, "62");
        // the viewfinder looks the centre up once more 750 ms after the camera stopped on the fix
        Thread.sleep(800);
        // Waiting once more after the second lookup keeps a late result from overwriting the text
        // during a test's own steps.
        awaitAddress(FIX_ADDRESS, "62");
    }

    @Test
    public void typingListsGeocoderPlacesAndFavouriteHintsAndTheSearchKeyTellsOfNone() throws Exception {
        // Saved as a favourite, so a hint of type FAVOURITE can appear once the typed text matches
        // North Street.
        address("30", "North Street", true);
        launch();
        EditText box = view(R.id.map_search_box_et);
        box.setText("Lewes Road");
        // the search key starts a second round at once; the cancelled first one must not end it early
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // containsAll lets other hint types be present too. The null toast just after shows that
        // the cancelled first round did not report "no results".
        waitUntil(() -> hintTypes().containsAll(EnumSet.of(GEOCODER, PLACES)));
        assertNull(toast());
        box.setText("North Street");
        waitUntil(() -> hintTypes().containsAll(EnumSet.of(GEOCODER, PLACES, FAVOURITE)));
        assertEquals(View.VISIBLE, view(R.id.hits_list_lv).getVisibility());
        box.setText("Nowhere Lane");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match ends in the no_results_found toast, and the progress bar is
        // hidden afterwards.
        waitUntil(() -> str(R.string.no_results_found).equals(toast()));
        assertEquals(View.INVISIBLE, view(R.id.search_progress_pb).getVisibility());
    }

    @Test
    public void focusingTheEmptySearchBoxListsRecentAndFavouriteAddresses() throws Exception {
        // The address helper marks a row recent exactly when it is not a favourite, so these two
        // rows give one of each type.
        address("30", "North Street", true);
        address("5", "Church Road", false);
        launch();
        assertTrue(view(R.id.map_search_box_et).requestFocus());
        // equals, not containsAll: with empty text only the saved addresses are listed, with no
        // GEOCODER or PLACES hints.
        waitUntil(() -> hintTypes().equals(EnumSet.of(FAVOURITE, RECENT)));
        assertEquals(View.INVISIBLE, view(R.id.drawer_iv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.search_cancel_iv).getVisibility());
    }

    @Test
    public void tappingAHintMovesTheMapThereAndResolvesTheAddress() throws Exception {
        launch();
        ((EditText) view(R.id.map_search_box_et)).setText("12 North Street");
        ListView hints = view(R.id.hits_list_lv);
        // Only GEOCODER hints count in position(). The hint's stored location is what the camera
        // must end on.
        waitUntil(() -> position(hints, "12, North Street") >= 0);
        int position = position(hints, "12, North Street");
        LatLng there = ((SearchHintEntity) hints.getAdapter().getItem(position)).getLocation();
        hints.performItemClick(null, position, position);
        awaitAddress("North Street, Brighton, BN1 1EA", "12");
        // The camera target must equal the tapped hint's own location exactly, and the list is
        // then GONE.
        assertEquals(there, map().getCameraPosition().target);
        assertEquals(View.GONE, hints.getVisibility());
    }

    @Test
    public void stoppingTheMapLooksUpItsCentreInsideTheDrawnRadius() throws Exception {
        launch();
        // One circle of 12,000 m around 50.8247, -0.1418, the same centre AddressRulesTest
        // measures from.
        assertEquals(1, map().getCircles().size());
        assertEquals(12000, map().getCircles().get(0).getRadius(), 0);
        assertEquals(new LatLng(50.8247, -0.1418), map().getCircles().get(0).getCenter());
        // The stop point is about 0.0103° × 111,200 ≈ 1,150 m north and 0.006° × 70,250 ≈ 420 m
        // east of the centre, well inside the circle. The simulated stop returns true when it is
        // accepted.
        assertTrue(map().simulateCameraStop(new LatLng(50.8350, -0.1358)));
        awaitAddress("London Road, Brighton, BN1 4JA", "86");
    }

    @Test
    public void markerModeLongPressPicksAPointAndTheButtonsGoToMarkerAndDevice() throws Exception {
        // The mode is stored before the activity is built, so the screen starts in marker mode.
        new TaxiSharedPreferences().setLocationSelectionMode(LocationSelectionModeFactory.Type.MARKER);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAddress(FIX_ADDRESS, "62");
        // In marker mode the viewfinder is GONE and a long press picks the point instead.
        assertEquals(View.GONE, view(R.id.viewfinder_iv).getVisibility());
        LatLng hove = new LatLng(50.8295, -0.1750);
        map().simulateMapLongClick(hove);
        awaitAddress("Church Road, Hove, BN3 2BD", "104");
        assertEquals(hove, map().getMarkers().get(0).getPosition());
        // Moving the camera afterwards leaves the marker where it is. The marker button then
        // returns the camera to the marker, and the location button returns it to the device.
        assertTrue(map().simulateCameraStop(new LatLng(50.82, -0.10)));
        tap(R.id.marker_location_button_ib);
        assertEquals(hove, map().getCameraPosition().target);
        tap(R.id.my_location_button_ib);
        assertEquals(new LatLng(AppHost.LATITUDE, AppHost.LONGITUDE), map().getCameraPosition().target);
    }

    @Test
    public void aLookupStillRunningWhenTheScreenIsRecreatedFillsTheNewScreen() throws Exception {
        new TaxiSharedPreferences().setLocationSelectionMode(LocationSelectionModeFactory.Type.MARKER);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        awaitAddress(FIX_ADDRESS, "62");
        synchronized (Gazetteer.class) { // the device geocoder waits for the gazetteer meanwhile
            map().simulateMapLongClick(new LatLng(50.8295, -0.1750));
            // The test waits until some thread is BLOCKED inside
            // ShadowGazetteerGeocoder.getFromLocation, which proves the lookup has started and is
            // held by the lock taken above.
            waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED
                    && Arrays.toString(t.getStackTrace()).contains("ShadowGazetteerGeocoder.getFromLocation")));
            // The activity is recreated while the lookup is still held.
            main = activity.recreate().get();
            Thread.sleep(500); // the new screen's listener joins the running lookup
            idle();
        }
        // Once the lock is released the held lookup finishes, and its result must reach the
        // recreated screen's views.
        awaitAddress("Church Road, Hove, BN3 2BD", "104");
    }

    @Test
    public void aNearbyPlaceIsResolvedWithItsPostcodeAndPutOnTheMap() throws Exception {
        launch();
        // The place name goes into the house-number field and the place's postcode into the
        // address. The dialog is then no longer added.
        NearbyPlacesDialogFragment dialog = nearby("Brighton Station", "Clock Tower");
        awaitAddress("North Street, Brighton, BN1 3XE", "Clock Tower");
        assertFalse(dialog.isAdded());
        assertEquals(new LatLng(50.8247, -0.1419), map().getCameraPosition().target);
        // After the first pick the camera sits at the Clock Tower, so it becomes the nearest place
        // in the second list.
        nearby("Clock Tower", "Brighton Dome"); // a place with a street number is at that number
        awaitAddress("New Road, Brighton, BN1 1UG", "29");
    }

    @Test
    public void showMoreTakesACompleteAddressToTheDetailedBookingOrExplains() throws Exception {
        launch();
        ((EditText) view(R.id.map_search_house_number_et)).setText("");
        tap(R.id.show_more_ib);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.show_more_dialog_invalid_address), shadowOf(explanation).getMessage().toString());
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((EditText) view(R.id.map_search_house_number_et)).setText("62");
        tap(R.id.show_more_ib);
        idle();
        assertTrue(shown() instanceof BookingFragment);
        // The detailed booking's pickup is the house number, a space, then the map's address.
        assertEquals("62 " + FIX_ADDRESS, ((BookingDetailView) view(R.id.from_bdv)).getContentText());
    }

    @Test
    public void bookingFromTheMapConfirmsAndShowsTheJobNumber() throws Exception {
        // The profile row is saved before launching.
        profile();
        launch();
        tap(R.id.book_btn);
        idle();
        // The confirmation dialog is found by its tag. Its positive button sends the booking, and
        // the reply shows the book_confirmation text.
        DialogFragment confirmation = (DialogFragment) main.getFragmentManager().findFragmentByTag(ConfirmationDialog.CONFIRMATION_DIALOG_TAG);
        ((AlertDialog) confirmation.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> findText(main.getWindow().getDecorView(), str(R.string.book_confirmation)) != null);
        // The confirmation text must end in digits, the job number.
        assertTrue(findText(main.getWindow().getDecorView(), str(R.string.book_confirmation)).matches(".*\\d+$"));
    }

    @Test
    public void openedForABookingFieldSaveFillsThatField() throws Exception {
        launch();
        // Going through the drawer's booking item, then the TO field's dialog, the first item
        // leads back to the map for that field.
        fromDrawer(R.id.booking_item_ll);
        tap(R.id.to_bdv);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        awaitAddress(FIX_ADDRESS, "62");
        Button save = view(R.id.book_btn);
        assertEquals(str(R.string.save), save.getText().toString());
        // Index 1 of the compound drawables is the top one. A non-empty bounds check shows the
        // icon was set with bounds, not merely assigned.
        Drawable icon = save.getCompoundDrawables()[1];
        assertTrue(icon != null && !icon.getBounds().isEmpty());
        tap(R.id.book_btn);
        idle();
        assertTrue(shown() instanceof BookingFragment);
        // Save on the map fills the field the map was opened for, here TO.
        assertEquals("62 " + FIX_ADDRESS, ((BookingDetailView) view(R.id.to_bdv)).getContentText());
    }

    @Test
    public void clearCancelDrawerAndBackKey() throws Exception {
        launch();
        EditText box = view(R.id.map_search_box_et);
        assertTrue(box.requestFocus());
        box.setText("Western");
        waitUntil(() -> view(R.id.hits_list_lv).getVisibility() == View.VISIBLE);
        // Back first closes the hint list and stays on the map screen.
        main.onBackPressed();
        assertEquals(View.GONE, view(R.id.hits_list_lv).getVisibility());
        assertTrue(shown() instanceof SearchMapFragment);
        tap(R.id.search_clear_iv);
        assertEquals("", box.getText().toString());
        assertTrue(box.requestFocus());
        // Cancel drops the focus and brings the drawer button back.
        tap(R.id.search_cancel_iv);
        assertFalse(box.hasFocus());
        assertEquals(View.VISIBLE, view(R.id.drawer_iv).getVisibility());
        tap(R.id.drawer_iv);
        drawFrames();
        assertTrue(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void locationTurnedOnAfterADisabledStartIsDeliveredOnTheNextRequest() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers start disabled, so the first request reports "disabled" rather than a
        // location or a failure.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        List<Object> told = new ArrayList<>();
        LocationProvider provider = new LocationProvider(Robolectric.buildActivity(Activity.class).get(), new LocationProvider.OnLocationChangeListener() {
            public void onLocationChanged(LatLng location) { told.add(location); }
            public void onConnectionFailed() { told.add("failed"); }
            public void onLocationDisabled() { told.add("disabled"); }
        });
        provider.requestLocation();
        idle();
        AppHost.giveLocation(AppHost.LATITUDE, AppHost.LONGITUDE);
        provider.requestLocation();
        idle();
        // The exact list shows one "disabled", then the location from the second request, with no
        // "failed" in between.
        assertEquals(Arrays.asList("disabled", new LatLng(AppHost.LATITUDE, AppHost.LONGITUDE)), told);
    }

    @Test
    public void anActionWithTheScreenAsExecutorGoesIntoABundle() {
        for (ActionType type : ActionType.values()) {
            Bundle bundle = new Bundle();
            // Every ActionType is built with a fresh, unattached SearchMapFragment as its
            // executor. Writing the bundle to a Parcel serializes it, and the test passes only if
            // no value along the way fails to serialize.
            bundle.putSerializable("action", ActionFactory.getAction(new SearchMapFragment(), type));
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            // The parcel is recycled after each type so the pool gets it back.
            parcel.recycle();
        }
    }

    // ---- helpers ------------------------------------------------------------------------

    /** The user's saved profile. */
    private static void profile() {
        AccountDAO account = new AccountDAO();
        account.email = "ann@example.com";
        account.fullName = "Ann Smith";
        account.phone = "07700900123";
        account.save();
    }

    /**
     * Every saved row shares the same town, postcode, coordinates and dates; only the number,
     * street and favourite-or-recent flag differ.
     */
    private static void address(String number, String street, boolean favourite) {
        AddressDAO dao = new AddressDAO();
        dao.setHouseNo(number);
        dao.setStreetName(street);
        dao.setTownOrDistrict("Brighton");
        dao.setPostCode("BN1 1AA");
        dao.setLatitude(50.8240);
        dao.setLongitude(-0.1400);
        dao.setIsFavourite(favourite);
        dao.setIsRecent(!favourite);
        dao.setAddedToFavouriteDate(DateTime.now());
        dao.setLastUsedDate(DateTime.now());
        dao.save();
    }

    private void awaitAddress(String address, String houseNumber) throws InterruptedException {
        // The info box and the house-number field are filled separately, so both must match before
        // the wait ends.
        waitUntil(() -> address.equals(((TextView) view(R.id.map_search_info_box_tv)).getText().toString())
                && houseNumber.equals(((TextView) view(R.id.map_search_house_number_et)).getText().toString()));
        // Both values are joined with " / " so a mismatch shows the address and number together.
        assertEquals(address + " / " + houseNumber, ((TextView) view(R.id.map_search_info_box_tv)).getText() + " / "
                + ((TextView) view(R.id.map_search_house_number_et)).getText());
    }

    /** Opens the drawer with the map's drawer button and taps the item. */
    private void fromDrawer(int item) {
        tap(R.id.drawer_iv);
        drawFrames();
        tap(item);
    }

    /** Robolectric lays views out but does not draw them; drawing runs the drawer's slide. */
    private void drawFrames() {
        // 30 rounds of 20 ms advance the main looper 600 ms in all, drawing the whole window onto
        // a 480×800 bitmap after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A user's tap: only on a shown, enabled view. */
    private void tap(int id) {
        View view = view(id);
        // performClick would fire even on a hidden or disabled view, so the assertion keeps taps
        // to what a user could reach.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: a wrong target type fails with a ClassCastException at the
        // caller.
        return (T) main.findViewById(id);
    }

    private Fragment shown() {
        // The fragment currently in content_frame is the shown screen.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private GoogleMap map() {
        return ((MapView) view(R.id.mapView_mv)).getMap();
    }

    private String str(int id) {
        return main.getString(id);
    }

    private Set<SearchHintEntity.HintType> hintTypes() {
        // An EnumSet ignores duplicates and order, so tests compare only which kinds of hint are
        // listed.
        Set<SearchHintEntity.HintType> types = EnumSet.noneOf(SearchHintEntity.HintType.class);
        ListView hints = view(R.id.hits_list_lv);
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            types.add(((SearchHintEntity) hints.getAdapter().getItem(i)).getType());
        }
        return types;
    }

    private static int position(ListView hints, String street) {
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            SearchHintEntity hint = (SearchHintEntity) hints.getAdapter().getItem(i);
            // Only GEOCODER hints match, compared on their street text; -1 means none is listed
            // yet.
            if (hint.getType() == GEOCODER && street.equals(hint.getStreet())) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the nearby places with the balloon, the nearest first, and picks the one with that name. */
    private NearbyPlacesDialogFragment nearby(String nearest, String name) {
        tap(R.id.balloon);
        NearbyPlacesDialogFragment dialog = (NearbyPlacesDialogFragment) main.getFragmentManager().findFragmentByTag(NearbyPlacesDialogFragment.TAG);
        ListView places = (ListView) dialog.getDialog().findViewById(android.R.id.list);
        // The list fills asynchronously, so the test waits for at least one row before reading
        // names.
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        assertEquals(nearest, name(places, 0));
        int position = 0;
        while (!name.equals(name(places, position))) {
            position++;
        }
        places.performItemClick(null, position, position);
        return dialog;
    }

    private static String name(ListView places, int position) {
        // Rows are built fresh from the adapter rather than read from laid-out children, so a
        // position need not be on screen.
        View row = places.getAdapter().getView(position, null, places);
        return ((TextView) row.findViewById(R.id.nearby_place_name_tv)).getText().toString();
    }

    private static String toast() {
        // The latest toast's text is read from its custom view's toast_tv; null means no toast has
        // been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** The text of the first shown TextView under the view that starts with the prefix, or null. */
    private static String findText(View view, String prefix) {
        // The search is depth-first in child order, so the first TextView whose text starts with
        // the prefix wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
