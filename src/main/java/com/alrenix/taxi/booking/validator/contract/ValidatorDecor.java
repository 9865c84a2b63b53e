/*
 * A validator to which further validators can be appended to form a chain.
 */
package com.alrenix.taxi.booking.validator.contract;

public interface ValidatorDecor extends Validator {
    void addValidator(ValidatorDecor decor);
}
