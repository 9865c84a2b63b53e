/*
 * Builds a validator chain for a booking check. ADDRESS gives only the from/to relationship check,
 * and BOOKING appends mandatory-field, payment, radius and time checks after it. Each call creates
 * new validators and policies, so resources are read again every time.
 */
package com.alrenix.taxi.booking.validator.factory;

import android.content.res.Resources;

import com.alrenix.taxi.booking.validator.FieldsRelationshipsValidator;
import com.alrenix.taxi.booking.validator.MandatoryFieldsValidator;
import com.alrenix.taxi.booking.validator.PaymentPermittedValidator;
import com.alrenix.taxi.booking.validator.RadiusValidator;
import com.alrenix.taxi.booking.validator.TimeValidator;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorDecor;
import com.alrenix.taxi.booking.validator.policy.FieldInRadiusPolicy;
import com.alrenix.taxi.booking.validator.policy.FieldPolicy;
import com.alrenix.taxi.booking.validator.policy.PaymentPolicy;

public class BookingValidatorFactory {

    public static enum Type {
        ADDRESS, BOOKING
    }

    public static Validator getValidator(BookingValidatorFactory.Type type, Resources res) {

        // FieldsRelationshipsValidator is the head for both types, and addValidator attaches each
        // later validator to the end of the chain.
        ValidatorDecor validator = new FieldsRelationshipsValidator(res);

        // A null type throws NullPointerException at this switch.
        switch (type) {
            case ADDRESS:
                break;
            case BOOKING:
                // Each validator runs the rest of the chain in its own order, so listener calls
                // arrive as mandatory, radius and time errors, then the payment error, then the
                // from/to errors.
                validator.addValidator(new MandatoryFieldsValidator(new FieldPolicy(res)));
                validator.addValidator(new PaymentPermittedValidator(new PaymentPolicy(res)));
                validator.addValidator(new RadiusValidator(res, new FieldInRadiusPolicy(res)));
                validator.addValidator(new TimeValidator(res));
                break;
        }

        return validator;
    }

}
