// Stand-in for Google Play Services' Projection: turns map points into pixels of the stand-in
// MapView and back, Web Mercator (256 dp world at zoom 0), centred on the camera target in the
// padded part of the view. Tilt and bearing are not drawn.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, float density, int width, int height, int[] padding) {
        this.camera = camera;
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = padding[0] + Math.max(0, width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + Math.max(0, height - padding[1] - padding[3]) / 2.0;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** x in [0, 1) from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** y in (0, 1) from north to south. */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = 90.0 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) - mercatorX(camera.target.longitude);
        // the shorter way round the world
        dx = dx - Math.rint(dx);
        double dy = mercatorY(location.latitude) - mercatorY(camera.target.latitude);
        return new Point((int) Math.round(centerX + dx * worldSize),
                (int) Math.round(centerY + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercatorX(camera.target.longitude) + (point.x - centerX) / worldSize;
        double y = mercatorY(camera.target.latitude) + (point.y - centerY) / worldSize;
        return fromMercator(x, Math.max(0.0, Math.min(1.0, y)));
    }

    /** Metres that one pixel spans at the camera target. */
    double metresPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / worldSize;
    }
}
