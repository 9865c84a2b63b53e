/*
 * Requires both postal code and locality only when the country_code resource is UK. Elsewhere this
 * link passes any address, including null, and the result depends only on the rest of the chain.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressUtils;

public class EmptyAddressValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        // For UK, a null address fails here before any of its fields are read.
        final boolean valid = !TaxiApplication.getContext().getResources().getString(R.string.country_code)
                .equals("UK")
                || (!(address == null || AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode()) || AddressUtils
                        .isGoogleAddressElementEmpty(address.getLocality())));
        return valid && super.isValid(address);
    }
}
