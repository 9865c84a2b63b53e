/*
 * Turns the outcome of a name-based address lookup for a contact into either an address for a
 * booking field or an error message. A NoNetworkException shows a connection-lost message, and any
 * other failure shows an invalid-address message. A successful result must pass the empty-address
 * validator. If it has a UK post code, it is converted to the app's address model and set on the
 * given search field. Otherwise it is passed with the field to the contact pipeline to obtain a
 * post code.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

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

/**
 * Listener for address lookups made for contacts
 */
public class LocationMapsApiForContactsResponseListener implements PendingRequestListener<Address> {

    private final IAddressListener listener;
    /**
     * Identifies which booking field receives the address, whether it is set directly or goes
     * through the pipeline's post code step.
     */
    private final SearchField searchField;
    private final ContactAddressRequestPipeline contactAddressRequestPipeline;

    public LocationMapsApiForContactsResponseListener(IAddressListener listener, SearchField searchField,
                                                      ContactAddressRequestPipeline contactAddressRequestPipeline) {
        this.listener = listener;
        this.searchField = searchField;
        this.contactAddressRequestPipeline = contactAddressRequestPipeline;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Any failure other than a lost connection is shown to the user as an invalid address.
        // This includes the NoValidAddressException that the contacts request throws when no
        // address qualifies.
        if (spiceException instanceof NoNetworkException) {
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        }
        else {
            // Notify the user that they must provide a valid address
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.contacts_invalid_address));
        }

    }

    @Override
    public void onRequestSuccess(Address result) {
        Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
        if (validator.isValid(result)) {

            Validator ukPostCodeValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
            if (ukPostCodeValidator.isValid(result)) {
                listener.setAddress(searchField, AddressUtils.convertGoogleAddressToModelAddress(result));
            }
            else {
                contactAddressRequestPipeline.obtainUkPostCodeFromAddress(result, searchField);
            }
        }
        else {
            // Notify the user that they must provide a valid address
            listener.displayErrorMessage(TaxiApplication.getContext().getString(R.string.contacts_invalid_address));
        }
    }

    /**
     * No message is shown here, unlike the failure and invalid-address paths, so a not-found
     * outcome leaves the field unchanged.
     */
    @Override
    public void onRequestNotFound() {
        // Do nothing, nothing found
    }
}
