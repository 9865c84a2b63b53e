/*
 * Flags each address field the policy marks for the radius check when GeoMathUtil.isOutOfBounds
 * reports its position as outside. Empty fields are skipped, so they never get a radius error. The
 * constructor also reads a longitude and a latitude from string resources into position.
 */
package com.alrenix.taxi.booking.validator;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.FieldInRadiusPolicy;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.webservice.ksoap.model.Position;

public class RadiusValidator extends BaseValidator {

    private final FieldInRadiusPolicy policy;
    private final Position position = new Position();

    public RadiusValidator(Resources res, FieldInRadiusPolicy fieldInRadiusPolicy) {
        this.policy = fieldInRadiusPolicy;
        // Double.valueOf throws NumberFormatException if either resource string is not a number,
        // so construction fails on a bad value.
        double radiusLon = Double.valueOf(res.getString(R.string.places_api_long));
        double radiusLat = Double.valueOf(res.getString(R.string.places_api_lat));
        position.setLatitude(radiusLat);
        position.setLongitude(radiusLon);
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        boolean result = true;

        for (SearchField sf : SearchField.values()) {
            // A field must be both listed by the policy and filled in before its position is
            // tested.
            if (policy.isFieldMandatoryInRadius(sf) && booking.getAddressField(sf) != null) {
                if (GeoMathUtil.isOutOfBounds(booking.getAddressField(sf).getPosition())) {
                    result = false;
                    listener.setFieldError(sf, policy.getErrorMessage());
                }
            }
        }

        // super is evaluated first, so later validators run whether or not a field is out of
        // bounds.
        return super.isValid(booking, listener) && result;
    }
}
