package com.alrenix.taxi.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingInformation;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ksoap.model.Position;
import com.octo.android.robospice.SpiceManager;

import de.timroes.android.listview.EnhancedListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.soap.TaxiSoapServer;

/**
 * MainActivity with the SOAP stand-in, bookings made through the booking process, and the steps a
 * user takes on the booking history (a screen wide enough to show every action item).
 */
@Config(qualifiers = "w820dp-h1280dp")
public abstract class HistoryScreen {
    public TaxiSoapServer soap;
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    @Before
    public void start() throws Exception {
        soap = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
        soap.setTimeScale(0); // the stand-in's clock moves only by advance()
        AppHost.bindSpiceServices();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        soap.stop();
    }

    /** Books through the booking process's request, which stores the booking as the app does. */
    public static BookingInformation book(String street, String passenger, DateTime when) throws Exception {
        return new BookSpiceRequest(BookingConverter.convertToKSoapBooking(booking(street, passenger, when)), AccountDAO.getDefaultAccount())
                .loadDataFromNetwork().get(0).getInformation();
    }

    /** A booking as the booking screen makes it; passenger is "name:phone" or null. */
    public static Booking booking(String street, String passenger, DateTime when) {
        Booking booking = new Booking(when, address(street, 50.82, -0.14), address("Station Road", 50.83, -0.13), null, "", null, PaymentType.CASH);
        if (passenger != null) {
            PassengerContact contact = new PassengerContact();
            contact.setName(passenger.split(":")[0]);
            contact.setPhone(passenger.split(":")[1]);
            booking.setPassengerContact(contact);
        }
        return booking;
    }

    private static Address address(String street, double lat, double lon) {
        Address address = new Address();
        address.setBuildingNameorNumber("1");
        address.setStreetName(street);
        address.setTownOrDistrict("Brighton");
        address.setPostCode("BN1 1AA");
        Position position = new Position();
        position.setLatitude(lat);
        position.setLongitude(lon);
        address.setPosition(position);
        return address;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return main = controller.get();
    }

    public BookingListFragment fragment() {
        return (BookingListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public EnhancedListView list() {
        return (EnhancedListView) fragment().getView().findViewById(android.R.id.list);
    }

    /** Opens the history from the drawer and waits until the rows are loaded and refreshed. */
    public void openHistory(int rows) throws InterruptedException {
        main.findViewById(R.id.bookings_item_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle(rows);
    }

    public void settle(int rows) throws InterruptedException {
        waitFor(() -> spiceDone(fragment()) && list().getChildCount() == rows && !((SwipeRefreshLayout) fragment().getView()).isRefreshing());
    }

    /**
     * Whether the fragment's spice managers have no request left to launch or pending: they drop one
     * only after its listener has run on the main looper. The refresh indicator alone is no sign,
     * since the listener onResume reattaches turns it off when no refresh is pending yet, which can
     * come after the load from the DB has started the status refresh.
     */
    public static boolean spiceDone(BookingListFragment fragment) {
        try {
            for (Field field : BookingListFragment.class.getDeclaredFields()) {
                if (field.getType() == SpiceManager.class) {
                    field.setAccessible(true);
                    SpiceManager manager = (SpiceManager) field.get(fragment);
                    if (manager.getRequestToLaunchCount() + manager.getPendingRequestCount() > 0) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The views of a type in a view's tree, shown or not. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The texts a row shows, joined by "|". */
    public String row(int position) {
        StringBuilder texts = new StringBuilder();
        for (TextView text : views(list().getChildAt(position), TextView.class)) {
            if (text.isShown()) {
                texts.append(texts.length() > 0 ? "|" : "").append(text.getText());
            }
        }
        return texts.toString();
    }

    public void tap(int position) {
        list().performItemClick(list().getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The items the open action mode shows. */
    public List<ActionMenuItemView> actionItems() {
        List<ActionMenuItemView> items = new ArrayList<>();
        for (ActionMenuItemView item : views(main.findViewById(R.id.action_mode_bar), ActionMenuItemView.class)) {
            if (item.isShown()) {
                items.add(item);
            }
        }
        return items;
    }

    public String actions() {
        List<String> titles = new ArrayList<>();
        for (ActionMenuItemView item : actionItems()) {
            titles.add(item.getText().toString());
        }
        return titles.toString();
    }

    public void action(String title) {
        for (ActionMenuItemView item : actionItems()) {
            if (item.getText().toString().equals(title)) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(title + " not in " + actions());
    }

    public void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn across the row from its left edge to its right edge. */
    public void swipe(int position) {
        EnhancedListView list = list();
        View row = list.getChildAt(position);
        int[] at = new int[2], origin = new int[2];
        row.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + step * 20, action, at[0] + 5 + step * (row.getWidth() - 10) / 10f, at[1] + row.getHeight() / 2f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** What SwipeRefreshLayout does once the list is pulled down: it calls the listener. */
    public void pull() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment().getView())).onRefresh();
    }

    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString());
        }
        return texts;
    }
}
