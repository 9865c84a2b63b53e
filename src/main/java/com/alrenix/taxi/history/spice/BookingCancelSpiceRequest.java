/*
 * Cancels one booking through the booking service, writes the status that the service returns back
 * into the booking and saves it, then hands the same booking object to the listener.
 */
package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class BookingCancelSpiceRequest extends SpiceRequest<BookingDAO> {

	public static final String          REQUEST_KEY = BookingCancelSpiceRequest.class.getCanonicalName() + "_bookingCancelRequest";
	private final TaxiBookingService    service;
	private final BookingDAO            booking;

	public BookingCancelSpiceRequest(TaxiBookingService service, BookingDAO booking) {
		super(BookingDAO.class);
		// Allows a single retry with no delay before it.
		setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
		this.service = service;
		this.booking = booking;
	}

	@Override
	public BookingDAO loadDataFromNetwork() throws AlrenixWebserviceException {
		// The stored status is whatever the service reports, not a fixed cancelled value. If the
		// call throws, nothing is saved and the row keeps its old status.
		BookingStatus bookingStatus = service.cancelBooking(booking.serviceId);
		booking.status = bookingStatus.name();
		booking.save();
		return booking;
	}
}
