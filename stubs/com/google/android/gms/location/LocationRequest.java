// Stand-in for Google Play Services' LocationRequest: how often LocationClient should deliver fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Default wished-for interval: one hour; the fastest interval defaults to a sixth of it. */
    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = interval / 6;
    private boolean fastestIntervalSet;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!fastestIntervalSet) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Fixes are never delivered more often than this. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
