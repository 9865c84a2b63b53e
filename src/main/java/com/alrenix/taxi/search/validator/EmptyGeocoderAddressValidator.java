/*
 * Checks a geocoder address for required fields: outside the UK a non-empty locality is enough,
 * while in the UK both postal code and locality must be present.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressUtils;

public class EmptyGeocoderAddressValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        // A null address fails in every country, and the chain is consulted only after this check
        // passes.
        final boolean valid = !(TaxiApplication.getContext().getResources().getString(R.string.country_code)
                .equals("UK")) && address != null && !AddressUtils.isGoogleAddressElementEmpty(address.getLocality())
                || (address != null && !AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode()) && !AddressUtils
                        .isGoogleAddressElementEmpty(address.getLocality()));
        return valid && super.isValid(address);
    }
}
