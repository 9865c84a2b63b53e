/*
 * Marks every SearchField that FieldPolicy lists as mandatory but the booking leaves empty, then
 * combines that result with the rest of the chain.
 */
package com.alrenix.taxi.booking.validator;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.FieldPolicy;

public class MandatoryFieldsValidator extends BaseValidator {

    private final FieldPolicy fieldPolicy;

    public MandatoryFieldsValidator(FieldPolicy fieldPolicy) {
        this.fieldPolicy = fieldPolicy;
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        boolean result = true;

        // The loop covers every field instead of stopping at the first miss, so each missing
        // mandatory field gets its own error.
        for(SearchField sf : SearchField.values()){
            if (fieldPolicy.isFieldMandatory(sf) && booking.getAddressField(sf) == null){
                listener.setFieldError(sf, fieldPolicy.getErrorMessage());
                result = false;
            }
        }

        // super is the left operand, so the chain always runs; with the operands swapped, later
        // validators would be skipped whenever a field is missing.
        return super.isValid(booking, listener) && result;
    }
}
