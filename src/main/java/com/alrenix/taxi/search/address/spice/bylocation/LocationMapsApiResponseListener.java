/*
 * Handles the outcome of a Google Maps API lookup for a coordinate. Unlike the geocoder listener,
 * it has no further source to fall back on, so failures and empty results become problem messages.
 * A lost connection shows the connection-lost text. Other failures, and addresses rejected by the
 * empty-address validator, ask the user to set a different location. An accepted address goes to
 * the update listener when it has a UK post code, and otherwise to the AddressManager to obtain
 * one.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.IgnorableSpiceListener;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class LocationMapsApiResponseListener extends IgnorableSpiceListener<Address> {

	/**
	 * Used only when an accepted address lacks a UK post code.
	 */
	private final AddressManager addressManager;
	private final IOnAddressUpdateListener onAddressUpdateListener;
	
	public LocationMapsApiResponseListener(AddressManager addressManager, IOnAddressUpdateListener onAddressUpdateListener) {
		this.addressManager = addressManager;
		this.onAddressUpdateListener = onAddressUpdateListener;
	}
	
	@Override
	public void whenRequestFailure(SpiceException spiceException) {
		// getMessage may be null, which Log.d does not accept as the message, so it follows a prefix.
		Log.d("Geocoder Request", "SpiceException: " + spiceException.getMessage());
		if (spiceException instanceof NoNetworkException) {
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        }
        else {
		    onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.set_a_different_location));
        }
	}

	@Override
	public void whenRequestSuccess(Address result) {
        // Uses the EMPTY_ADDRESS check rather than the EMPTY_GEOCODER_ADDRESS check applied to
        // device geocoder results.
        Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
        if (validator.isValid(result)) {
            Validator ukPostCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
            if (ukPostCodeValidator.isValid(result)) {
                onAddressUpdateListener.handleAddressUpdate(result);
            }
            else {
                addressManager.obtainUkPostCodeFromAddress(result, false);
            }
        }
        else {
            onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.set_a_different_location));
        }
	}

	@Override
	public void whenRequestNotFound() {
		// Do nothing, nothing found
	}

}
