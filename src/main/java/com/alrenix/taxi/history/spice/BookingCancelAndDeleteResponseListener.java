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

/**
 * Listener for a cancel-and-delete request; it can be attached to a request still pending, so a
 * result may arrive after the screen is rebuilt.
 */
public class BookingCancelAndDeleteResponseListener implements PendingRequestListener<BookingDAO>, RequestListener<BookingDAO> {

	private final BookingDAO                booking;
	private final BookingAdapterViewModel   viewModel;
	private final List<BookingDAO>          cancelAndDeleteBookings;

	public BookingCancelAndDeleteResponseListener(BookingDAO booking, BookingAdapterViewModel viewModel, List<BookingDAO> cancelAndDeleteBookings) {
		this.booking              = booking;
		this.viewModel            = viewModel;
		this.cancelAndDeleteBookings = cancelAndDeleteBookings;
		// Progress is shown as soon as the listener exists; every callback path below must clear
		// it again.
		viewModel.setBookingProgress(booking, true, true);
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {

		// The shared list tracks bookings with a request in flight; removing here lets the user
		// retry the booking.
		cancelAndDeleteBookings.remove(booking);
		viewModel.setBookingProgress(booking, false, true);

		if(spiceException instanceof NoNetworkException) {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.connectionLost, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		} else {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.failed_deleting_booking, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestSuccess(BookingDAO booking) {

		// The parameter shadows the field, so the removal and view updates use the returned
		// booking, which may be the one reloaded from the database.
		cancelAndDeleteBookings.remove(booking);
		viewModel.setBookingProgress(booking, false, false);
		// On success the booking leaves the list entirely instead of being re-sorted, also when the
		// server still reports it as open, since the user has confirmed the delete.
		viewModel.deleteBooking(booking);
	}

	@Override
	public void onRequestNotFound() {
		// A booking with no id was never stored, so nothing can be reloaded and it counts as a
		// failure.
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
