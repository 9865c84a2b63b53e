// Stand-in for Google Play Services' Circle (maps model): a circle drawn on the stand-in GoogleMap.
// Made only by GoogleMap.addCircle.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap map;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    /** Used by GoogleMap.addCircle; the app never makes a Circle itself. */
    public Circle(GoogleMap map, CircleOptions options) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("no center in CircleOptions");
        }
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.removeCircle(this);
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + "m}";
    }
}
