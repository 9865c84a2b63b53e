/*
 * Handles the result of a place-details lookup and turns it into an address update. On failure it
 * sets a problem message on the address-update listener: the connection-lost text for a
 * NoNetworkException, and the set-a-different-location text for any other failure. On success the
 * result is checked with the EMPTY_ADDRESS validator, and that check is skipped when city and
 * street validation is disabled. The result is then converted and either goes straight to
 * handleAddressUpdate, if it passes the UK_POSTAL_CODE validator, or goes to the AddressManager to
 * obtain a postcode. A not-found outcome does nothing.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.IgnorableSpiceListener;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class GooglePlaceDetailsResponseListener extends IgnorableSpiceListener<Address> {
    private final AddressManager addressManager;
    private final IOnAddressUpdateListener onAddressUpdateListener;
    /**
     * When true, the EMPTY_ADDRESS check cannot stop a result, and the flag is passed on both to
     * the address-update listener and to the postcode lookup.
     */
    private final boolean disableCityAndStreetValidation;

    public GooglePlaceDetailsResponseListener(final AddressManager addressManager,
                                              final IOnAddressUpdateListener onAddressUpdateListener,
                                              final boolean disableCityAndStreetValidation) {
        this.addressManager = addressManager;
        this.onAddressUpdateListener = onAddressUpdateListener;
        this.disableCityAndStreetValidation = disableCityAndStreetValidation;
    }

    @Override
    public void whenRequestFailure(final SpiceException spiceException) {
        Log.d( "Google Place Details", "SpiceException: " + spiceException.getMessage());

        if(spiceException instanceof NoNetworkException) {
            onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        } else {
            onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.set_a_different_location));
        }
    }

    @Override
    public void whenRequestSuccess(final Address result) {
        final Validator emptyAddressValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory
                .Type.EMPTY_ADDRESS);

        // Because of the OR, a result that fails the EMPTY_ADDRESS validator is still used when
        // validation is disabled; otherwise it is dropped with no problem message and no update.
        if (emptyAddressValidator.isValid(result) || disableCityAndStreetValidation) {
            final Address address = AddressUtils.convertHintListPlacesAddressToAddress(result);
            final Validator ukPostalCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory
                    .Type.UK_POSTAL_CODE);

            // The postcode check runs on the converted address, not on the raw result.
            if (ukPostalCodeValidator.isValid(address)) {
                // Only a true value is pushed, and it is pushed before handleAddressUpdate so the
                // update sees it; a false flag leaves the listener's setting as it was.
                if (disableCityAndStreetValidation) {
                    onAddressUpdateListener.setDisableCityAndStreetValidation(true);
                }

                onAddressUpdateListener.handleAddressUpdate(address);
            } else {
                // With no valid UK postcode the update is deferred: handleAddressUpdate is not
                // called here, and AddressManager gets the converted address plus the same flag.
                addressManager.obtainUkPostCodeFromAddress(address, disableCityAndStreetValidation);
            }
        }
    }

    @Override
    public void whenRequestNotFound() {

    }
}
