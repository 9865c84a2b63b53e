/*
 * Receives the batch status refresh. The swipe layout's refresh indicator is turned on in the
 * constructor and turned off by each of the three callbacks. On success the refreshed list
 * replaces the view model's bookings. Failures show a message that separates a lost connection
 * from other errors.
 */
package com.alrenix.taxi.history.spice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BookingStatusResponseListener implements PendingRequestListener<BookingDAO.BookingList>, RequestListener<BookingDAO.BookingList> {


	private final SwipeRefreshLayout   swipe_srl;
	private final BookingAdapterViewModel viewModel;

	public BookingStatusResponseListener(SwipeRefreshLayout swipe_srl, BookingAdapterViewModel viewModel) {
		this.swipe_srl      = swipe_srl;
		this.viewModel      = viewModel;
		swipe_srl.setRefreshing(true);
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		if(spiceException instanceof NoNetworkException) {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.connectionLost, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		} else {
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.failed_updating_bookings_status, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		}

		swipe_srl.setRefreshing(false);
	}

	@Override
	public void onRequestSuccess(BookingDAO.BookingList bookings) {
		// The new list is set before the selection call, so the first item picked is from the
		// refreshed list.
		viewModel.setBookings(bookings);
		swipe_srl.setRefreshing(false);
		// This is called after the indicator is stopped and only on success, so a failed or lost
		// refresh leaves the current selection alone.
		viewModel.selectFirstItemOnListIfBusinessBookerOn();
	}

	@Override
	public void onRequestNotFound() {
		// A lost result shows no message and leaves the displayed list untouched. It only ends the
		// refreshing state.
		swipe_srl.setRefreshing(false);
	}
}
