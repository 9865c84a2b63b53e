/*
 * Robolectric tests of the booking history reached from MainActivity's drawer, built on
 * HistoryScreen. Each test launches the activity, books through the local TaxiSoapServer, and
 * drives the list with openHistory, tap, action, confirm, swipe and pull, reading each row as its
 * visible texts joined by "|". As these tests use it, the server's despatch delay and advance()
 * move bookings from BOOKED to DESPATCHED to DONE. stop() makes status refreshes fail, and a fresh
 * server forgets earlier bookings. settle(n) waits for n rows with no request pending, so the
 * assertions that follow see the refreshed list.
 */
package com.alrenix.taxi.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.alrenix.taxi.webservice.ksoap.model.BookingInformation;

import java.time.Duration;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.soap.TaxiSoapServer;

/** The booking history as the drawer opens it in MainActivity, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class BookingHistoryTest extends HistoryScreen {

    @Test
    public void historyListsStoredBookingsByStatusThenNewestFirst() throws Exception {
        launch();
        DateTime inTwoHours = DateTime.now().plusHours(2);
        // Both future bookings stay BOOKED. With no despatch delay, the third is despatched as
        // soon as it is made.
        book("North Street", null, inTwoHours);
        BookingInformation later = book("West Street", null, inTwoHours.plusHours(1));
        soap.setDespatchDelay(0);
        BookingInformation despatched = book("East Street", null, null);

        openHistory(3);
        // The time is matched with .+ because a booking without a time is shown at a time taken
        // from now.
        assertTrue(row(0), row(0).matches("DESPATCHED\\|Delete booking\\|When\\|.+\\|From\\|1 East Street, Brighton, BN1 1AA"
                + "\\|To\\|1 Station Road, Brighton, BN1 1AA\\|Via\\|-\\|Job\\|#" + despatched.getJobNumber()));
        // Within BOOKED, the later pickup (three hours ahead) comes first.
        assertTrue(row(1), row(1).startsWith("BOOKED|Cancel booking|When|" + inTwoHours.plusHours(1).toString("d MMM h:mma") + "|From|1 West Street"));
        assertTrue(row(1), row(1).endsWith("#" + later.getJobNumber()));
        // The status label shows only on the first row of each status group, so the second BOOKED
        // row starts with its action.
        assertTrue(row(2), row(2).startsWith("Cancel booking|When|" + inTwoHours.toString("d MMM h:mma") + "|From|1 North Street"));
    }

    @Test
    public void statusesAreRefreshedAfterLoadingAndOnPull() throws Exception {
        launch();
        book("North Street", null, null);
        // After 61 s of server time the booking reads DESPATCHED on screen and in the database.
        // This shows the refresh after loading wrote the new status back.
        soap.advance(61_000);
        openHistory(1);
        assertTrue(row(0), row(0).startsWith("DESPATCHED|"));
        assertEquals("DESPATCHED", BookingDAO.getAllBookingsSortedByStatusAndDate().get(0).status);

        soap.advance(200_000);
        // pull() calls the refresh listener directly; another 200 s of server time has moved the
        // booking on to DONE.
        pull();
        settle(1);
        assertTrue(row(0), row(0).startsWith("DONE|"));
    }

    @Test
    public void aFailedRefreshKeepsTheStoredStatusAndSaysSoOnce() throws Exception {
        launch();
        book("North Street", null, null);
        // The server is stopped before the history opens, so the refresh after loading fails.
        soap.stop();
        openHistory(1);
        assertTrue(row(0), row(0).startsWith("BOOKED|"));
        // frequency rather than contains, so a toast repeated by the failure would fail the test.
        assertEquals(1, Collections.frequency(toasts(), "The booking statuses could not be updated."));
    }

    @Test
    public void tappingARowOffersTheActionsItsBookingAllows() throws Exception {
        launch();
        soap.setDespatchDelay(0);
        book("North Street", null, null);
        // North was despatched at once and is DONE after 200 s. West, booked with no delay, is
        // DESPATCHED, and East, with a 60 s delay, is still BOOKED.
        soap.advance(200_000);
        book("West Street", null, null);
        soap.setDespatchDelay(60_000);
        book("East Street", null, null);
        openHistory(3);
        assertTrue(row(0).startsWith("DESPATCHED|") && row(1).startsWith("BOOKED|") && row(2).startsWith("DONE|"));

        tap(0);
        // Every status offers Return journey; tracking comes only with DESPATCHED, cancelling only
        // with BOOKED, and deleting with BOOKED and DONE.
        assertEquals("[Return journey, Track taxi]", actions());
        tap(1);
        assertEquals("[Cancel, Delete, Return journey]", actions());
        tap(2);
        assertEquals("[Delete, Return journey]", actions());
    }

    @Test
    public void cancellingFromTheMenuOrBySwipe() throws Exception {
        launch();
        book("North Street", null, null);
        book("West Street", null, null);
        openHistory(2);

        tap(0);
        action("Cancel");
        confirm();
        // Cancelling row 0 (West, the newer) moves it below the still-booked North, since
        // CANCELLED sorts after BOOKED.
        waitFor(() -> row(1).startsWith("CANCELLED|Delete booking|"));
        assertTrue(toasts().contains("Booking cancelled."));

        // Swiping a booked row asks for the same confirmation and cancels it rather than removing
        // it.
        swipe(0);
        confirm();
        waitFor(() -> row(0).startsWith("CANCELLED|Delete booking|"));
    }

    @Test
    public void removingBySwipeWithUndoAndFromTheMenu() throws Exception {
        launch();
        soap.setDespatchDelay(0);
        book("North Street", null, null);
        book("West Street", null, null);
        soap.advance(200_000);
        soap.setDespatchDelay(60_000);
        book("East Street", null, null);
        openHistory(3);

        // Rows are BOOKED East, DONE West and DONE North. Swiping a DONE row deletes it at once,
        // with no dialog, and offers undo.
        swipe(1);
        settle(2);
        assertEquals(2, BookingDAO.getAllBookingsSortedByStatusAndDate().size());
        assertTrue(toasts().contains("Booking deleted."));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.undo).performClick();
        settle(3);
        assertEquals(3, BookingDAO.getAllBookingsSortedByStatusAndDate().size());

        // swiping goes on working after a delete
        swipe(2);
        settle(2);
        swipe(1);
        settle(1);

        // the booked one is cancelled on the server and then deleted
        tap(0);
        action("Delete");
        confirm();
        settle(0);
        assertTrue(BookingDAO.getAllBookingsSortedByStatusAndDate().isEmpty());
    }

    @Test
    public void cancelAndDeleteDeletesABookingTheServerNoLongerKnows() throws Exception {
        launch();
        book("North Street", null, null);
        soap.stop();
        // A new server on the same port does not know the stored booking, so the refresh marks it
        // UNKNOWN.
        soap = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
        openHistory(1);
        assertTrue(row(0), row(0).startsWith("UNKNOWN|"));
        tap(0);
        action("Delete");
        confirm();
        settle(0);
        // Deleting an unknown booking still removes it, and the confirmation dialog does not stay
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BookingDAO.getAllBookingsSortedByStatusAndDate().isEmpty());
    }

    @Test
    public void returnJourneyOpensTheBookingWithFromAndToSwapped() throws Exception {
        launch();
        book("North Street", null, null);
        openHistory(1);
        tap(0);
        action("Return journey");
        Fragment opened = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(opened instanceof BookingFragment);
        Booking booking = opened.getArguments().getParcelable(Booking.BOOKING_PERSISTENCE_KEY);
        // The return journey starts where the booking ended (Station Road) and ends at its
        // pick-up.
        assertEquals("Station Road", booking.getFrom().getStreetName());
        assertEquals("North Street", booking.getTo().getStreetName());
        // the arrow of the details separator opens the details
        opened.getView().findViewById(R.id.details_bs).findViewById(R.id.action_ib).performClick();
        // A second of looper time lets the details section finish opening before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, opened.getView().findViewById(R.id.details_ll).getVisibility());
    }

    @Test
    public void businessBookerFindsAPassengersBookingsByKeyAndKeepsTheKeyAfterTracking() throws Exception {
        // The mode is stored before launch so the activity starts as a business booker.
        new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        launch();
        soap.setDespatchDelay(0);
        book("North Street", "Ann Smith:07700900123", null);
        book("West Street", "Bob Jones:07700900456", null);
        main.findViewById(R.id.bookings_item_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_user_data_et)).setText("Ann123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        assertTrue(row(0), row(0).contains("From|1 North Street, Brighton, BN1 1AA|Name|Ann******|Phone|******123|"));

        // the first row is selected by itself; no return journey in this mode
        waitFor(() -> actions().equals("[Track taxi]"));
        action("Track taxi");
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof TrackFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment() instanceof BookingListFragment);
        settle(1);
        assertTrue(row(0), row(0).contains("Name|Ann******"));
        // Coming back from tracking keeps the key: the list is still filtered to Ann, and no new
        // key dialog has been shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
