// Stand-in for Google Play Services' CameraUpdateFactory: the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps zoom, tilt and bearing; changes the target. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, map) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, map) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, map) -> cameraPosition);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, map) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    /**
     * The highest zoom at which the bounds fit the padded view less {@code padding} pixels on each
     * side, centred on the bounds, with tilt and bearing reset.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, map) -> {
            double west = Projection.mercatorX(bounds.southwest.longitude);
            double east = Projection.mercatorX(bounds.northeast.longitude);
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double south = Projection.mercatorY(bounds.southwest.latitude);
            LatLng center = Projection.fromMercator((west + east) / 2, (north + south) / 2);
            double[] size = map.viewportSize();
            double zoomX = log2((size[0] - 2 * padding) / (Projection.worldSize(0, map.density()) * Math.max(east - west, 1e-9)));
            double zoomY = log2((size[1] - 2 * padding) / (Projection.worldSize(0, map.density()) * Math.max(south - north, 1e-9)));
            return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0f, 0f);
        });
    }

    private static double log2(double value) {
        return value > 0 ? Math.log(value) / Math.log(2) : 0;
    }
}
