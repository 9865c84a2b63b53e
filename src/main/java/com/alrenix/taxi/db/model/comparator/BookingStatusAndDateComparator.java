/*
 * Orders bookings by a fixed ranking of status and, within the same status, puts the newest
 * booking date first.
 */
package com.alrenix.taxi.db.model.comparator;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BookingStatusAndDateComparator implements Comparator<BookingDAO> {
	private static final List<String> ORDER = Arrays.asList(BookingStatus.DESPATCHED.name(), BookingStatus.BOOKED.name(), BookingStatus.DONE.name(), BookingStatus.CANCELLED.name(), BookingStatus.UNKNOWN.name());

	@Override
	public int compare(BookingDAO lhs, BookingDAO rhs) {
    	// The rank is the status's position in ORDER. For example, DESPATCHED at 0 minus DONE at 2
    	// gives -2, so DESPATCHED sorts first. A status that is not in the list gets indexOf -1
    	// and sorts ahead of every listed status.
    	int orderByStatus = ORDER.indexOf(lhs.status) - ORDER.indexOf(rhs.status);
    	// The arguments are swapped so that a later date sorts earlier.
    	return orderByStatus == 0 ? (rhs.bookingDate.compareTo(lhs.bookingDate)) : orderByStatus;
	}
}
