/*
 * Root of a chain of address validators: each added validator is appended to the end of the chain,
 * and isValid passes only when the next link passes.
 */
package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.validator.contract.ValidatorDecor;

public class BaseValidator implements ValidatorDecor {

    private ValidatorDecor decor;

    @Override
    public void addValidator(final ValidatorDecor validator) {
        if (this.decor != null) {
            this.decor.addValidator(validator);
        } else {
            this.decor = validator;
        }
    }

    @Override
    public boolean isValid(final Address address) {
        // With nothing added, every address passes.
        return decor == null || decor.isValid(address);
    }
}
