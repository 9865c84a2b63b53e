/*
 * Robolectric tests of the booking rules without the UI. store() writes bookings through
 * BookingDatabaseHelper.addBookingsToDb the way an accepted booking is written, numbering job and
 * id from a per-test counter. The tests then check BookingDAO's status-and-date order against
 * BookingStatusAndDateComparator, the actions each status allows, and the passenger-key searches.
 * describe() flattens a list to "STATUS job [name], ", so a single string comparison checks both
 * content and order.
 */
package com.alrenix.taxi.history;

import static org.junit.Assert.*;

import com.alrenix.taxi.booking.db.BookingDatabaseHelper;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.db.model.comparator.BookingStatusAndDateComparator;
import com.alrenix.taxi.webservice.ksoap.model.BookingInformation;
import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the history rests on: status order, the actions a booking allows, the passenger-key search. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {
    /**
     * JUnit creates a new instance for each test, so job numbers start at 1 in every test and rise
     * by one with each store.
     */
    private int job = 1;

    /** Stores a booking as the booking process does once the server has accepted it. */
    private void store(BookingStatus status, int minutesAgo, String passenger) {
        BookingInformation information = new BookingInformation();
        information.setId("id" + job);
        // With job 1 this gives id "id1" and job number "1".
        information.setJobNumber(String.valueOf(job++));
        information.setStatus(status);
        BookingResult result = new BookingResult();
        result.setInformation(information);
        // The booking's time is minutesAgo before now, so ages can be set per booking; the key
        // search leaves out the one 25 hours old.
        BookingDatabaseHelper.addBookingsToDb(BookingConverter.convertToKSoapBooking(HistoryScreen.booking("North Street", passenger,
                DateTime.now().minusMinutes(minutesAgo))), AccountDAO.getDefaultAccount(), result);
    }

    private static String describe(List<BookingDAO> bookings) {
        StringBuilder text = new StringBuilder();
        for (BookingDAO booking : bookings) {
            text.append(booking.status).append(' ').append(booking.jobNumber).append(booking.passenger == null ? "" : " " + booking.passenger.name).append(", ");
        }
        return text.toString();
    }

    @Test
    public void bookingsAreOrderedByStatusThenNewestFirstInTheDatabaseAndAfterARefresh() {
        store(BookingStatus.UNKNOWN, 1, null);
        store(BookingStatus.DONE, 5, null);
        store(BookingStatus.BOOKED, 30, null);
        store(BookingStatus.CANCELLED, 2, null);
        store(BookingStatus.DESPATCHED, 60, null);
        store(BookingStatus.BOOKED, 3, null);
        store(BookingStatus.DONE, 4, null);
        // Jobs 1 to 7 are stored with the statuses and ages above. Ranking by status (DESPATCHED,
        // BOOKED, DONE, CANCELLED, UNKNOWN) and newest first within each gives BOOKED 6 (3 min)
        // before BOOKED 3 (30 min), and DONE 7 (4 min) before DONE 2 (5 min).
        String expected = "DESPATCHED 5, BOOKED 6, BOOKED 3, DONE 7, DONE 2, CANCELLED 4, UNKNOWN 1, ";
        List<BookingDAO> stored = BookingDAO.getAllBookingsSortedByStatusAndDate();
        assertEquals(expected, describe(stored));
        List<BookingDAO> resorted = new ArrayList<>(stored);
        // Reversed first, so the sort has to do real work; matching the stored order shows the
        // database and comparator agree.
        Collections.reverse(resorted);
        Collections.sort(resorted, new BookingStatusAndDateComparator());
        assertEquals(expected, describe(resorted));
    }

    @Test
    public void eachStatusAllowsItsActions() {
        StringBuilder allowed = new StringBuilder();
        BookingDAO booking = new BookingDAO();
        // One BookingDAO is reused and only its status changes, so the loop ends with CANCELLED,
        // the last value.
        for (BookingStatus status : BookingStatus.values()) {
            booking.status = status.name();
            allowed.append(status).append(booking.canBeCancelled() ? " cancel" : "").append(booking.canBeRemoved() ? " remove" : "")
                    .append(booking.canBeTracked() ? " track" : "").append(", ");
        }
        assertEquals("UNKNOWN cancel remove, BOOKED cancel remove, DESPATCHED track, DONE remove, CANCELLED remove, ", allowed.toString());
        // After allowTestTracking, even the CANCELLED booking, which allowed no tracking in the
        // loop, can be tracked.
        booking.allowTestTracking();
        assertTrue(booking.canBeTracked());
    }

    @Test
    public void passengerKeyFindsRecentBookingsByNameAndPhoneEnding() {
        store(BookingStatus.BOOKED, 10, "Ann Smith:07700900123");
        store(BookingStatus.DONE, 20, "anna Brown:07700900123");
        store(BookingStatus.BOOKED, 30, "Ann Smith:07700900999");
        store(BookingStatus.BOOKED, 25 * 60, "Ann Smith:07700900123");
        store(BookingStatus.BOOKED, 40, "Bob Jones:07700900123");
        android.content.res.Resources resources = TaxiApplication.getContext().getResources();

        // "ann" matches the names regardless of case, including anna Brown, and "123" matches the
        // phone ending. Job 3 (phone ending 999), job 4 (25 hours old) and Bob are left out.
        assertEquals("BOOKED 1 Ann Smith, DONE 2 anna Brown, ", describe(BookingDAO.getSpecifiedUsersBookingsBy3letters("ann123", resources)));
        assertEquals("BOOKED 3 Ann Smith, ", describe(BookingDAO.getSpecifiedUsersBookingsBy3letters("Ann999", resources)));
        // fewer than three digits: the name keeps its letters and the phone ends in those digits
        assertEquals("BOOKED 1 Ann Smith, DONE 2 anna Brown, ", describe(BookingDAO.getSpecifiedUsersBookingsBy3letters("Ann23", resources)));
        // Bob's phone ends in 123, not 999, so nothing matches.
        assertEquals("", describe(BookingDAO.getSpecifiedUsersBookingsBy3letters("Bob999", resources)));
        assertEquals("", describe(BookingDAO.getSpecifiedUsersBookingsBy3letters("", resources)));
        // with the default phone on, the key is the passenger's full name
        assertEquals("BOOKED 1 Ann Smith, BOOKED 3 Ann Smith, ", describe(BookingDAO.getSpecifiedUsersBookingsName("ANN SMITH", resources)));
    }
}
