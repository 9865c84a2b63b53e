/*
 * Reads every stored booking sorted by status and date. No network call is made, even though it
 * runs in the network-loading method, and it allows one retry with no delay.
 */
package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class GetBookingsFromDBSpiceRequest extends SpiceRequest<BookingDAO.BookingList> {

	public GetBookingsFromDBSpiceRequest() {
		super(BookingDAO.BookingList.class);
		setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
	}

	@Override
	public BookingDAO.BookingList loadDataFromNetwork() {
		return BookingDAO.getAllBookingsSortedByStatusAndDate();
	}
}
