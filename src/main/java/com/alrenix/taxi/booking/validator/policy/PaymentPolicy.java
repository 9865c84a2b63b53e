/*
 * Loads the payment types allowed for a booking from a string array resource, along with the
 * message shown when the chosen type is not among them.
 */
package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PaymentPolicy {
    private final List<PaymentType> possiblePaymentTypes = new ArrayList<>(3);
    private final String errorMessage;

    public PaymentPolicy(Resources res) {
        errorMessage = res.getString(R.string.payment_not_allowed);
        String[] arrayOfPayments = res.getStringArray(R.array.possible_payments);
        for (String s : arrayOfPayments) {
            // Strings are mapped with PaymentType.fromString, so permission checks compare
            // PaymentType values rather than raw text.
            possiblePaymentTypes.add(PaymentType.fromString(s));
        }
    }

    /**
     * Returns false for any type not produced from the possible_payments array.
     */
    public boolean isPaymentPermitted(PaymentType paymentType) {
        return possiblePaymentTypes.contains(paymentType);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
