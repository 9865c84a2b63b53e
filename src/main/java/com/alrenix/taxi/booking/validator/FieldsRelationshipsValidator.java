/*
 * Rejects a booking whose pickup and destination compare as equal while no via stop is set,
 * marking both fields with the same message. The rest of the chain runs before this check.
 */
package com.alrenix.taxi.booking.validator;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;

public class FieldsRelationshipsValidator extends BaseValidator {

    private final String errorMessage;

    public FieldsRelationshipsValidator(Resources res) {
        this.errorMessage = res.getString(R.string.from_to_via_error);
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        // Calling super first means every later validator still reports its errors when this check
        // fails.
        boolean result = super.isValid(booking, listener);

        // Example: from and to compare as 0 and via is null, so FROM and TO both get errorMessage
        // and false is returned. With a via set, or with either end null, the pair passes.
        if (booking.getFrom() != null && booking.getTo() != null && booking.getFrom().compareTo(booking.getTo()) == 0 && booking.getVia() == null) {
            listener.setFieldError(SearchField.FROM, errorMessage);
            listener.setFieldError(SearchField.TO, errorMessage);
            result = false;
        }

        return result;
    }
}
