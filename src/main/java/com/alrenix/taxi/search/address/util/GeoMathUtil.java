/*
 * Computes great-circle distances and tests whether a coordinate lies inside the app's service
 * area. distanceInMeters turns each latitude/longitude pair into a unit vector and takes the angle
 * between the two vectors from their dot product. It then scales that angle by an Earth radius.
 * isOutOfBounds measures the distance from a centre point stored in string resources and compares
 * it to a radius stored there too. isWithinBoundingBox checks against a rectangle whose corners
 * are loaded once, from string resources, when the class first loads.
 */
package com.alrenix.taxi.search.address.util;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.webservice.ksoap.model.Position;
import com.google.android.gms.maps.model.LatLng;

public class GeoMathUtil {

    /**
     * Sphere radius for the arc-length formula: distance = radius × angle in radians.
     */
    private static final double EARTH_RADIUS_IN_METRES = 6372800;

    private static final LatLng urBBox;
    private static final LatLng llBBox;

    static {
        // Runs on first use of the class, so the application context must already exist; a corner
        // string that doesn't parse makes Double.valueOf throw, which surfaces as
        // ExceptionInInitializerError.
        Resources resources = TaxiApplication.getContext().getResources();
        urBBox = new LatLng(Double.valueOf(resources.getString(R.string.bbox_ur_lat)),
                Double.valueOf(resources.getString(R.string.bbox_ur_lon)));
        llBBox = new LatLng(Double.valueOf(resources.getString(R.string.bbox_ll_lat)),
                Double.valueOf(resources.getString(R.string.bbox_ll_lon)));
    }

    private GeoMathUtil(){}

    public static boolean isOutOfBounds(Position position) {
        return isOutOfBounds(new LatLng(position.getLatitude(), position.getLongitude()));
    }

    public static boolean isOutOfBounds(LatLng latLng) {
        // Centre and radius are re-read and re-parsed from resources on every call; the radius is
        // taken in metres because it is compared with distanceInMeters.
        double appCenterLat = Double.parseDouble(TaxiApplication.getContext().getResources().getString(
                R.string.places_api_lat));
        double appCenterLng = Double.parseDouble(TaxiApplication.getContext().getResources().getString(
                R.string.places_api_long));
        double appRadius = Double.parseDouble(TaxiApplication.getContext().getResources().getString(
                R.string.places_api_radius));
        // Strictly greater, so a point exactly on the radius counts as inside.
        return (GeoMathUtil.distanceInMeters(latLng.latitude, latLng.longitude, appCenterLat, appCenterLng) > appRadius);
    }

    public static boolean isWithinBoundingBox(LatLng latLng) {
        // Inclusive on all four edges and compares raw longitudes, so the upper-right longitude
        // must be the larger one for any point to pass.
        return urBBox.latitude >= latLng.latitude &&
                urBBox.longitude >= latLng.longitude &&
                llBBox.latitude <= latLng.latitude &&
                llBBox.longitude <= latLng.longitude;
    }

    public static double distanceInMeters(double latitudeDeg,
                                          double longitudeDeg,
                                          double searchCenterLatDeg,
                                          double searchCenterLongDeg) {

        NormalizedVector searchCenterNV = new NormalizedVector(searchCenterLatDeg,
                searchCenterLongDeg);
        NormalizedVector pointNV = new NormalizedVector(latitudeDeg, longitudeDeg);

        return distanceInMetersNV(searchCenterNV, pointNV);
    }

    public static double distanceInMetersNV(NormalizedVector first, NormalizedVector second) {
        // For unit vectors the dot product is the cosine of the central angle; e.g. points 1° of
        // latitude apart give 0.017453 rad × 6372800 ≈ 111226 m.
        double dPhi = Math.acos(first.dotProductWith(second));
        return EARTH_RADIUS_IN_METRES * dPhi;
    }

}
