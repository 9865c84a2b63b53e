/*
 * Accepts an address only when the rest of the chain passes and its coordinates fall inside the
 * bounding box that GeoMathUtil checks; a failing chain skips the coordinate check.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.google.android.gms.maps.model.LatLng;

public class BoundingBoxValidator extends BaseValidator {

    @Override
    public boolean isValid(final Address address) {
        return super.isValid(address)
                && GeoMathUtil.isWithinBoundingBox(new LatLng(address.getLatitude(), address.getLongitude()));
    }
}
