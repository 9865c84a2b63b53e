// Stand-in for Google Play Services' UiSettings: which controls and gestures the stand-in map has.
package com.google.android.gms.maps;

public final class UiSettings {

    private volatile boolean myLocationButtonEnabled = true;
    private volatile boolean zoomControlsEnabled = true;
    private volatile boolean scrollGesturesEnabled = true;
    private volatile boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    /** Turns every gesture (drag, zoom) on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
