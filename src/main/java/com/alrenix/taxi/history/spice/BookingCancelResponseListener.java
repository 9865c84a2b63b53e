/*
 * Handles the result of a single booking cancel request and keeps two shared pieces of state in
 * step with it: the view model's progress flags for that booking, and the caller's list of
 * bookings with a cancel in flight. Creating the listener marks the booking as busy. Every outcome
 * removes the booking from the list and clears its busy flag. Success re-sorts the bookings and
 * shows a positive message, and failure shows an error message. When the result is not found, the
 * status stored in the database decides which of these two paths runs.
 */
package com.alrenix.taxi.history.spice;

import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BookingCancelResponseListener implements PendingRequestListener<BookingDAO>, RequestListener<BookingDAO> {

	private final BookingDAO                booking;
	private final BookingAdapterViewModel   viewModel;
	private final List<BookingDAO>          cancelBookings;

	public BookingCancelResponseListener(BookingDAO booking, BookingAdapterViewModel viewModel, List<BookingDAO> cancelBookings) {
		this.booking        = booking;
		this.viewModel      = viewModel;
		this.cancelBookings = cancelBookings;
		// The second flag is true here and on failure, and false only on success, so a booking
		// keeps that mark unless its cancel went through.
		viewModel.setBookingProgress(booking, true, true);
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {

		// Removing the booking lets the caller start a new cancel for it, whether the request
		// failed here or through onRequestNotFound.
		cancelBookings.remove(booking);
		viewModel.setBookingProgress(booking, false, true);

		// Only a NoNetworkException gets the connection message. Any other exception, including
		// the one built in onRequestNotFound, gets the cancel-specific message.
		if(spiceException instanceof NoNetworkException) {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.connectionLost, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		} else {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.failed_cancelling_booking, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestSuccess(BookingDAO booking) {

		// The parameter shadows the field, so removal and progress use the returned booking. When
		// this is reached from onRequestNotFound, that is a freshly loaded instance, and whether
		// it matches the list entry depends on how BookingDAO defines equality.
		cancelBookings.remove(booking);
		viewModel.setBookingProgress(booking, false, false);
		// The cancel changed the booking's status, so its place in the status-and-date order can
		// move.
		viewModel.sortBookingsByStatusAndDate();
		RoboSandwich.makeText(TaxiApplication.getContext(), R.string.booking_cancelled, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestNotFound() {
		// Without an id nothing can be reloaded, and it counts as a failure.
		if(booking.getId() != null) {
			BookingDAO loadedBooking = BookingDAO.load(BookingDAO.class, booking.getId());
			// no result available, so decide by the status stored in the database
			if(loadedBooking.status.equals(BookingStatus.CANCELLED.name())) {
				onRequestSuccess(loadedBooking);
			} else {
				onRequestFailure(new SpiceException("Exception lost - onRequestNotFound"));
			}
		} else {
			onRequestFailure(new SpiceException("Exception lost - onRequestNotFound"));
		}
	}
}
