// Stand-in for Google Play Services' CameraUpdateFactory: the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps zoom, tilt and bearing; changes the target. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, map) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, map) -> cameraPosition);
    }
}
