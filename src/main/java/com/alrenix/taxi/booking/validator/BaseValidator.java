/*
 * Forms a singly linked chain of validators in which each node holds at most one successor. A
 * subclass's isValid calls super to run the rest of the chain.
 */
package com.alrenix.taxi.booking.validator;

import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorDecor;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;

public class BaseValidator implements ValidatorDecor {

    private ValidatorDecor decor;

    // Appends the validator to the end of the decorator chain
    @Override
    public void addValidator(ValidatorDecor decor) {
        // Recurses through the successors, so appending costs one call per node already in the
        // chain.
        if (this.decor != null){
            this.decor.addValidator(decor);
        } else {
            this.decor = decor;
        }
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        // An empty tail counts as valid, so the last node's super call returns true.
        return decor != null ? decor.isValid(booking, listener) : true;
    }
}
