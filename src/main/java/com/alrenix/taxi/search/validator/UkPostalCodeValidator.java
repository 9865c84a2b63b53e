/*
 * Rejects null addresses in every country. When country_code is UK, it also requires a postal code
 * of at least five characters (a four-character code such as AB12 fails) before the chain is
 * checked.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

public class UkPostalCodeValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        final boolean valid = address != null
                && (!(TaxiApplication.getContext().getResources().getString(R.string.country_code).equals("UK")) ||
                (address.getPostalCode() != null && address.getPostalCode().length() >= 5));
        return valid && super.isValid(address);
    }
}
