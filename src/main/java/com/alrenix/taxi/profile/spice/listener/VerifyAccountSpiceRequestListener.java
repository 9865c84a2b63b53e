/*
 * Turns the outcome of a RoboSpice account verification request into IVerifyAccountListener
 * callbacks that carry user-facing messages. Creating the listener already reports that
 * verification has started. A missing network maps to the connectionLost string and other failures
 * to the exception's extracted message. Success maps to a fixed string, and the
 * VerifyAccount2Result itself is not passed on.
 */
package com.alrenix.taxi.profile.spice.listener;

import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.spice.ExceptionMessageUtil;
import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class VerifyAccountSpiceRequestListener implements PendingRequestListener<VerifyAccount2Result> {
    private final IVerifyAccountListener verifyAccountListener;

    public VerifyAccountSpiceRequestListener(IVerifyAccountListener verifyAccountListener) {
        this.verifyAccountListener = verifyAccountListener;
        // Called from the constructor, so the start callback fires once per listener instance, as
        // soon as it is created.
        verifyAccountListener.onVerificationStarted();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.d("Geocoder Request", "SpiceException: " + spiceException.getMessage());
        if (spiceException instanceof NoNetworkException) {
            verifyAccountListener.onVerificationFailed(TaxiApplication.getContext().getString(R.string.connectionLost));
        } else {
            // Any other failure passes on the cause's message, or its own when it has no cause
            // (a cancelled request).
            verifyAccountListener.onVerificationFailed(ExceptionMessageUtil.extractMessage(spiceException));
        }
    }

    @Override
    public void onRequestSuccess(VerifyAccount2Result verifyAccountResult) {
        verifyAccountListener.onVerificationSucceeded(TaxiApplication.getContext().getString(R.string.account_verification_succeeded));
    }

    @Override
    public void onRequestNotFound() {
        // RoboSpice calls this when the pending request this listener was meant to join no longer
        // exists.
        verifyAccountListener.onRequestNotFound();
    }
}
