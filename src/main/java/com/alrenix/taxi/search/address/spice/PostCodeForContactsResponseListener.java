/*
 * Handles a postcode lookup for an address and a target search field. On success it stores the
 * postcode in the Address, converts it to the model address and hands it to the listener for that
 * field. On failure it shows a lost-connection message when there is no network and an
 * invalid-address message otherwise. A not-found result does nothing.
 */
package com.alrenix.taxi.search.address.spice;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class PostCodeForContactsResponseListener implements PendingRequestListener<String> {
	private final IAddressListener listener;
	private final Address address;
	private final SearchField searchField;

	public PostCodeForContactsResponseListener(IAddressListener listener, Address address, SearchField searchField) {
		this.listener = listener;
		this.address = address;
		this.searchField = searchField;
	}

	@Override
	public void onRequestNotFound() {
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		if (exception instanceof NoNetworkException) {
			listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
		} else {
			listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.contacts_invalid_address));
		}
	}

	@Override
	public void onRequestSuccess(String result) {
		// Changes the caller's Address before converting it, so that object carries the postcode
		// too.
		address.setPostalCode(result);
		listener.setAddress(searchField, AddressUtils.convertGoogleAddressToModelAddress(address));
	}
}
