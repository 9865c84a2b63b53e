// Stand-in for Google Play Services' Marker (maps model): a pin on the stand-in GoogleMap.
// Made only by GoogleMap.addMarker; its info window is drawn by the map through its adapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private volatile LatLng position;
    private volatile String title;

    /** Used by GoogleMap.addMarker; the app never makes a Marker itself. */
    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.onMarkerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.onMarkerChanged(this);
    }

    public void remove() {
        map.removeMarker(this);
    }

    /** Asks the map's InfoWindowAdapter for the window's view and shows it above the pin. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + "}";
    }
}
