/*
 * Passes only addresses with a non-empty sub-thoroughfare; links added to its chain are not
 * consulted.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;
import android.text.TextUtils;

public class EmptyHouseNoValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        return !TextUtils.isEmpty(address.getSubThoroughfare());
    }
}
