/*
 * Checks a booking, reports each problem to the listener, and returns overall validity.
 */
package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.model.Booking;

public interface Validator {
    boolean isValid(Booking booking, ValidatorListener listener);
}
