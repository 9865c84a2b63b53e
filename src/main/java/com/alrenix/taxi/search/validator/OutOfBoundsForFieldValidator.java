/*
 * Applies the out-of-bounds check only to fields that the OutOfBoundsPolicy marks as mandatory
 * within the radius, either on top of the validator chain or on a bare coordinate.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.search.validator.policy.OutOfBoundsPolicy;
import com.google.android.gms.maps.model.LatLng;

public class OutOfBoundsForFieldValidator extends BaseValidator {

    private final OutOfBoundsPolicy policy;
    private final SearchField field;

    public OutOfBoundsForFieldValidator(final OutOfBoundsPolicy policy, final SearchField field) {
        this.policy = policy;
        this.field = field;
    }

    @Override
    public boolean isValid(final Address address) {
        final boolean superValid = super.isValid(address);
        // If the chain fails or the field is not mandatory, the chain's result is returned as is.
        // Only when both hold are the address coordinates tested, so a passing chain with an
        // in-bounds point gives true.
        return !(superValid && policy.isFieldMandatoryInRadius(field)) ? superValid : !GeoMathUtil
                .isOutOfBounds(new LatLng(address.getLatitude(), address.getLongitude()));
    }

    /**
     * This coordinate-only variant ignores the chain and passes any point for fields that are not
     * mandatory.
     */
    public boolean isValid(final LatLng latLng) {
        return !policy.isFieldMandatoryInRadius(field) || !GeoMathUtil.isOutOfBounds(latLng);
    }
}
