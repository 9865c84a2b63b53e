/*
 * Orders search hints by their distance from one fixed user location, nearest first, so sorting a
 * list with it puts the closest hints at the front.
 */
package com.alrenix.taxi.search.address.util;

import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class LocationDistanceComparator implements Comparator<SearchHintEntity> {

    private final LatLng userLocation;

    public LocationDistanceComparator(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    public int compare(SearchHintEntity lhs, SearchHintEntity rhs) {
        // Both distances are recomputed on every comparison, not cached, so a sort does two
        // distance computations per comparison.
        double lhsDistance = GeoMathUtil.distanceInMeters(lhs.getLocation().latitude, lhs.getLocation().longitude, userLocation.latitude, userLocation.longitude);
        double rhsDistance = GeoMathUtil.distanceInMeters(rhs.getLocation().latitude, rhs.getLocation().longitude, userLocation.latitude, userLocation.longitude);

        // Explicit three-way result; equal distances return 0, leaving those hints' relative order
        // to the sort.
        if (lhsDistance > rhsDistance) {
            return 1;
        } else if (lhsDistance < rhsDistance) {
            return -1;
        } else {
            return 0;
        }
    }

}
