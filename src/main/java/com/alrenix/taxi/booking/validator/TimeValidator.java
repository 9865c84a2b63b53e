/*
 * Rejects a booking whose requested time lies in the past and reports it through setTimeError; a
 * booking with no time set passes.
 */
package com.alrenix.taxi.booking.validator;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;

import org.joda.time.DateTime;

public class TimeValidator extends BaseValidator {

    private final String errorMessage;

    public TimeValidator(Resources res) {
        this.errorMessage = res.getString(R.string.time_error);
    }

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        boolean result = true;

        if (booking.getWhen() != null) {
            // Example: a time five seconds before now gives a diff of -5000 and an error. A diff
            // of exactly 0 passes, since only negative values fail.
            long diff = booking.getWhen().getMillis() - DateTime.now().getMillis();
            if (diff < 0) {
                listener.setTimeError(errorMessage);
                result = false;
            }
        }

        // With super on the left, later validators keep running after a time error.
        return super.isValid(booking, listener) && result;
    }
}
