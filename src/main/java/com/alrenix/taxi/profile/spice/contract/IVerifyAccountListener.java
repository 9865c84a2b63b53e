/*
 * Callbacks a verification request reports to: start, success or failure message, or no pending
 * request.
 */
package com.alrenix.taxi.profile.spice.contract;

public interface IVerifyAccountListener {

    void onVerificationFailed(String exception);

    void onVerificationSucceeded(String result);

    void onRequestNotFound();

    void onVerificationStarted();
}
