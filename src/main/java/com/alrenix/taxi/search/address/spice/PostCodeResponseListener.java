/*
 * On success, stores the looked-up postcode in the Address, passes on the validation flag captured
 * at construction, and then hands the address over. On failure, reports either a lost connection
 * or a request to set a different location. Because of the base class, none of this runs once
 * ignoreOutcome has been called, and a not-found result does nothing.
 */
package com.alrenix.taxi.search.address.spice;

import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Completes an address with its postcode.
 */
public class PostCodeResponseListener extends IgnorableSpiceListener<String> {

	private final IOnAddressUpdateListener onAddressUpdateListener;
	private final Address address;
	private final boolean disableCityAndStreetValidation;

	public PostCodeResponseListener(IOnAddressUpdateListener listener, Address address, boolean disableCityAndStreetValidation) {
		this.onAddressUpdateListener = listener;
		this.address = address;
		this.disableCityAndStreetValidation = disableCityAndStreetValidation;
	}

	@Override
	public void whenRequestNotFound() {
	}

	@Override
	public void whenRequestFailure(SpiceException exception) {
		// Every failure is logged before the message is chosen.
		Log.d("PostCode Request", "SpiceException: " + exception.getMessage());
		if (exception instanceof NoNetworkException) {
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
		} else {
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.set_a_different_location));
		}
	}

	@Override
	public void whenRequestSuccess(String postCode) {
		address.setPostalCode(postCode);
		// Sent before the address, so the listener already holds the flag when the update arrives.
		onAddressUpdateListener.setDisableCityAndStreetValidation(disableCityAndStreetValidation);
		onAddressUpdateListener.handleAddressUpdate(address);
	}
}
