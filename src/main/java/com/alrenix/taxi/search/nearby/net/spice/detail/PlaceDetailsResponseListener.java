/*
 * Turns the result of a place-details request into an address for the caller, or falls back to
 * other lookups through AddressManager. On success, the response's result is converted to an
 * android Address and checked with the validator the factory supplies for UK_POSTAL_CODE. An
 * address that passes goes straight to the listener; otherwise AddressManager is asked to obtain a
 * postcode for it. On failure, a lost connection is reported to the listener as a message. Any
 * other error starts a Maps API lookup of the stored location instead.
 */
package com.alrenix.taxi.search.nearby.net.spice.detail;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;
import com.alrenix.taxi.search.nearby.net.model.converter.DetailConverter;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PlaceDetailsResponseListener implements RequestListener<PlaceDetailsResponse> {

    /**
     * Used only by the Maps API fallback after a failure that is not a lost connection.
     */
    private final LatLng location;
    private final AddressManager addressManager;
    private final IListenForPlaceDetails listener;

    public PlaceDetailsResponseListener(final LatLng location, final AddressManager addressManager, final IListenForPlaceDetails listener) {
        super();
        this.location = location;
        this.addressManager = addressManager;
        this.listener = listener;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // Only a missing network reaches the listener from here; every other failure goes to the
        // fallback lookup.
        if (spiceException instanceof NoNetworkException) {
            listener.placeDetailsFailed(TaxiApplication.getContext().getString(R.string.connectionLost));
        } else {
            mapsApiRequest();
        }
    }

    @Override
    public void onRequestSuccess(final PlaceDetailsResponse placeDetailsResult) {
        final Address result = DetailConverter.convertDetailResultToAddress(placeDetailsResult.getResult());

        final Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);

        if (validator.isValid(result)) {
            listener.placeDetailsSucceeded(result);
        } else {
            addressManager.obtainUkPostCodeFromAddress(result, false);
        }
    }
    
    private void mapsApiRequest() {
        addressManager.obtainAddressFromLocationUsingMapsApi(location);
    }

}
