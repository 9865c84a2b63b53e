// Stand-in for Google Play Services' ConnectionResult: the outcome of connecting a client, with an
// optional PendingIntent that lets the user resolve a failure.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
    public static final int INTERNAL_ERROR = 8;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    /** Starts the resolution; its result comes back to {@code activity.onActivityResult(requestCode, ...)}. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
