/*
 * Wraps a GoogleMap with camera moves, circle drawing and one location marker. Every method does
 * nothing when the map is null, so callers need not check it first. The single marker is created
 * and replaced by replaceLocationMarker. getMarkerLocation and the info-window methods then read
 * that same marker.
 */
package com.alrenix.taxi.search.controler;

import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.entity.CircleBound;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapActions {

    private final GoogleMap map;
    /**
     * The one marker this class manages; it stays null until replaceLocationMarker runs with a
     * non-null map.
     */
    private Marker marker;

    public MapActions(GoogleMap map) {
        this.map = map;
    }

    public void animateToLocation(LatLng location) {
        if (map != null) {
            // Only the target changes; the current zoom, tilt and bearing are kept.
            map.animateCamera(CameraUpdateFactory.newLatLng(location));
        }
    }

    public void moveToLocation(LatLng location, float zoomLevel) {
        if (map != null) {
            CameraPosition cameraPosition = map.getCameraPosition();
            // Sets the zoom but copies tilt and bearing from the current camera; moveCamera jumps
            // with no animation.
            CameraPosition newCameraPosition = new CameraPosition(location, zoomLevel,
                    cameraPosition.tilt, cameraPosition.bearing);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
        }
    }

    public void drawRadiusArea(CircleBound circleBound) {
        if (map != null) {
            CircleOptions circleOptions = new CircleOptions().center(circleBound.getRadiusCenter())
                    .radius(circleBound.getRadius())
                    .fillColor(circleBound.getShade()).strokeColor(circleBound.getStroke())
                    .strokeWidth(4);
            map.addCircle(circleOptions);
        }
    }

    public void drawBoundingBoxes(ArrayList<BoundingBox> boundingBoxes) {
        if (map != null) {

            // Each box is drawn as two 1000 m circles rather than a rectangle: an unfilled red
            // ring at the min corner and a filled green disc at the max corner. Nothing here
            // removes them.
            for (int i = 0; i < boundingBoxes.size(); i++) {
                BoundingBox box = boundingBoxes.get(i);
                CircleOptions circleOptions1 = new CircleOptions().center(new LatLng(box.getMinPoint().latitude,
                        box.getMinPoint().longitude))
                        .radius(1000)
                        .fillColor(0x00000000).strokeColor(0xFFFF0000).strokeWidth(4);
                map.addCircle(circleOptions1);

                CircleOptions circleOptions2 = new CircleOptions().center(new LatLng(box.getMaxPoint().latitude,
                        box.getMaxPoint().longitude))
                        .radius(1000)
                        .fillColor(0xFF00FF00).strokeColor(0x00000000);
                map.addCircle(circleOptions2);
            }
        }
    }

    public Marker replaceLocationMarker(LatLng position, String message) {
        if (map != null) {
            if (marker != null) {
                // Removing the old marker first keeps at most one marker from this class on the
                // map.
                marker.remove();
            }

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .title(message);

            marker = map.addMarker(markerOptions);
        }
        // With a null map, returns the previous marker unchanged, which may be null.
        return marker;
    }

    public LatLng getMarkerLocation() {
        return (marker == null ? null : marker.getPosition());
    }

    public void showInfoWindow() {
        if (map != null && marker != null) {
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (map != null && marker != null) {
            marker.hideInfoWindow();
        }
    }

}
