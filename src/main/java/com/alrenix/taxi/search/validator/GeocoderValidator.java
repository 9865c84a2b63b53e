/*
 * In the UK, requires street, locality and postal code all to be non-empty. For any other
 * country_code this link passes, and only the chain decides.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.util.AddressUtils;

public class GeocoderValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        // && binds tighter than ||, so the three field checks form one group that the country test
        // short-circuits; the address is read only for UK.
        final boolean valid = !(TaxiApplication.getContext().getResources().getString(R.string.country_code)
                .equals("UK")) || !AddressUtils.isGoogleAddressElementEmpty(address.getThoroughfare())
                && !AddressUtils.isGoogleAddressElementEmpty(address.getLocality())
                && !AddressUtils.isGoogleAddressElementEmpty(address.getPostalCode());
        return valid && super.isValid(address);
    }
}
