/*
 * Receives the local database load of all bookings and chains it into a network status refresh. On
 * success the stored list is shown at once. If the list is not empty, a status refresh is started
 * with the same swipe layout. On failure it shows a message and stops the indicator.
 */
package com.alrenix.taxi.history.spice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class GetBookingsFromDBResponseListener implements RequestListener<BookingDAO.BookingList> {

	private final BookingAdapterViewModel  viewModel;
	private final SwipeRefreshLayout       swipe_srl;

	public GetBookingsFromDBResponseListener(SwipeRefreshLayout swipe_srl, BookingAdapterViewModel viewModel) {
		this.viewModel  = viewModel;
		this.swipe_srl  = swipe_srl;
		// The indicator starts when the listener is created and is stopped in both callbacks.
		swipe_srl.setRefreshing(true);
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		RoboSandwich.makeText(TaxiApplication.getContext(), R.string.failed_loading_bookings_from_db, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		swipe_srl.setRefreshing(false);
	}

	@Override
	public void onRequestSuccess(BookingDAO.BookingList bookings) {
		// The database part is finished here, so the indicator is stopped before the status
		// refresh is handed the same layout.
		swipe_srl.setRefreshing(false);
		viewModel.setBookings(bookings);
		// With an empty list there is nothing to refresh; pending requests are reattached in
		// onResume, so the refresh started here gets its listener only once.
		if(bookings.size() == 0)
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.no_bookings, RoboSandwichStyle.INFO, Toast.LENGTH_SHORT).show();
		else {
			// The stored list is already on screen at this point, so a failing status refresh
			// still leaves the local data visible.
			viewModel.refreshBookingsStatus(swipe_srl);
		}
	}
}
