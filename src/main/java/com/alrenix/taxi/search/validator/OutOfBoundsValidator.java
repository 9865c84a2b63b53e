/*
 * Passes an address whose coordinates GeoMathUtil does not report as out of bounds; the chain is
 * not consulted.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.google.android.gms.maps.model.LatLng;

public class OutOfBoundsValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        return !GeoMathUtil.isOutOfBounds(new LatLng(address.getLatitude(), address.getLongitude()));
    }
}
