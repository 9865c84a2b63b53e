/*
 * Searches stored bookings by a search key. A shared-preferences flag, read each time the request
 * runs, chooses which of two database queries is used.
 */
package com.alrenix.taxi.history.spice;

import android.content.res.Resources;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class GetSpecificBookingsFromDBSpiceRequest extends SpiceRequest<BookingDAO.BookingList> {

	private final String     searchKey;
	private final Resources  resources;
	/**
	 * The preference is read inside loadDataFromNetwork, not in the constructor, so a flag change
	 * made before the request runs is still picked up.
	 */
	private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

	public GetSpecificBookingsFromDBSpiceRequest(String searchKey, Resources resources) {
		super(BookingDAO.BookingList.class);
		setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
		this.searchKey  = searchKey;
		this.resources = resources;
	}

	@Override
	public BookingDAO.BookingList loadDataFromNetwork() {

		BookingDAO.BookingList bookings;
		// With the flag on, the key goes to the name query. Otherwise it goes to the three-letter
		// query. Both queries get the same resources.
		if (taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled()) {
			bookings = BookingDAO.getSpecifiedUsersBookingsName(searchKey, resources);
		} else {
			bookings = BookingDAO.getSpecifiedUsersBookingsBy3letters(searchKey, resources);
		}
		return bookings;
	}
}
