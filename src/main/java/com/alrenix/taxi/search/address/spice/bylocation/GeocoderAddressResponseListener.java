/*
 * Handles the result of a device geocoder lookup for a coordinate and decides what happens next. A
 * lost connection is reported as a problem message. Any other failure, or a geocoded address that
 * the empty-geocoder-address validator rejects, falls back to a Google Maps API lookup through the
 * AddressManager for the same coordinate. An accepted address goes straight to the update listener
 * when it already has a UK post code; otherwise it goes to the AddressManager to obtain one.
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
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class GeocoderAddressResponseListener extends IgnorableSpiceListener<Address> {

    private final AddressManager addressManager;
    private final IOnAddressUpdateListener onAddressUpdateListener;
    /**
     * Kept only so the Maps API fallback can look up the same coordinate that the geocoder was
     * asked about.
     */
    private final LatLng latLng;

    public GeocoderAddressResponseListener(AddressManager addressManager, IOnAddressUpdateListener onAddressUpdateListener,
            LatLng latLng) {
        this.addressManager = addressManager;
        this.onAddressUpdateListener = onAddressUpdateListener;
        this.latLng = latLng;
    }

    @Override
    public void whenRequestFailure(SpiceException spiceException) {
        // Error
        Log.d("Geocoder Request","SpiceException: " + spiceException.getMessage());
        // A lost connection is not passed on to the Maps API, because that lookup is an HTTP
        // request and would also need the network.
        if (spiceException instanceof NoNetworkException) {
            onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        }
        else {
            mapsApiRequest();
        }
    }

    @Override
    public void whenRequestSuccess(Address result) {
        // Address request successfully completed
        Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_GEOCODER_ADDRESS);
        if (!validator.isValid(result)) {
            mapsApiRequest();
        }
        else {
            Validator ukPostCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
            if (ukPostCodeValidator.isValid(result)) {
                onAddressUpdateListener.handleAddressUpdate(result);
            }
            else {
                // Without a UK post code the address is not handed to the update listener here;
                // the AddressManager is asked to find a post code for it instead.
                addressManager.obtainUkPostCodeFromAddress(result, false);
            }
        }
    }

    @Override
    public void whenRequestNotFound() {
        // There were no results for the query
    }

    private void mapsApiRequest() {
        // The Geocoder didn't return a proper address, try using the Google Maps Api
        Log.d("Maps Api Request","Creating new request");
        addressManager.obtainAddressFromLocationUsingMapsApi(latLng);
    }

}
