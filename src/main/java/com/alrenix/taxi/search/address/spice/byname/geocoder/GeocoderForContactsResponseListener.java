/*
 * Handles the geocoder result for a contact's address string in one search field, either setting
 * the address on the listener or passing the work to the next step of the contact address
 * pipeline. A lost connection shows an error message, while any other failure falls back to the
 * Maps API lookup for the same string. A result that passes the EMPTY_GEOCODER_ADDRESS validator
 * but fails the UK_POSTAL_CODE one is sent for a postcode lookup instead of being set.
 */
package com.alrenix.taxi.search.address.spice.byname.geocoder;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.contact.ContactAddressRequestPipeline;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class GeocoderForContactsResponseListener implements PendingRequestListener<Address> {

    private final IAddressListener listener;
    private final SearchField searchField;
    private final String locationName;
    private final ContactAddressRequestPipeline contactAddressRequestPipeline;


    public GeocoderForContactsResponseListener(IAddressListener listener, SearchField searchField, String locationName,
                                               ContactAddressRequestPipeline contactAddressRequestPipeline) {
        this.listener = listener;
        this.searchField = searchField;
        this.locationName = locationName;
        this.contactAddressRequestPipeline = contactAddressRequestPipeline;

    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        if(spiceException instanceof NoNetworkException){
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        }
        else {
            // No valid address, or a geocoder I/O or service error: the Maps API is tried next.
            contactAddressRequestPipeline.obtainAddressFromAddressStringUsingMapsApi(locationName, searchField);
        }
    }

    @Override
    public void onRequestSuccess(Address result) {
        // The checks run in a fixed order, so the postcode check only ever sees an address that
        // already passed this first validator, and a rejected one goes back to the Maps API with
        // the original string rather than the geocoded address.
        Validator googleAddressValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_GEOCODER_ADDRESS);
        if (!googleAddressValidator.isValid(result)) {
            contactAddressRequestPipeline.obtainAddressFromAddressStringUsingMapsApi(locationName, searchField);
            return;
        }
        Validator ukPostCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
        if (!ukPostCodeValidator.isValid(result)) {
            contactAddressRequestPipeline.obtainUkPostCodeFromAddress(result, searchField);
            return;
        }
        // Only an address that passes both validators reaches the listener, converted into the
        // app's own address model.
        listener.setAddress(searchField, AddressUtils.convertGoogleAddressToModelAddress(result));
    }

    @Override
    public void onRequestNotFound() {

    }
}
