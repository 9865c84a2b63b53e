/*
 * Checks the booking's payment method against the types PaymentPolicy permits, and reports a
 * payment error when the method is not in that list.
 */
package com.alrenix.taxi.booking.validator;

import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.policy.PaymentPolicy;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

public class PaymentPermittedValidator extends BaseValidator {

    private final PaymentPolicy policy;

    public PaymentPermittedValidator(PaymentPolicy policy) {
        this.policy = policy;
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        // The rest of the chain is evaluated before this check, so its errors reach the listener
        // before the payment error.
        boolean result = super.isValid(booking, listener);

        // The method string becomes a PaymentType through fromString and is looked up with
        // contains, so matching relies on PaymentType equality.
        if (!policy.isPaymentPermitted(PaymentType.fromString(booking.getPaymentMethod()))){
            listener.setPaymentError(policy.getErrorMessage());
            result = false;
        }

        return result;
    }
}
