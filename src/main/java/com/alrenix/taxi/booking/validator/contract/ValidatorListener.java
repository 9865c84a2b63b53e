/*
 * Receives validation errors for each address field, for payment and for the requested time, each
 * with a message to show.
 */
package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

public interface ValidatorListener {
    void setFieldError(SearchField sf, String message);
    void setPaymentError(String errorMessage);
    void setTimeError(String errorMessage);

}
