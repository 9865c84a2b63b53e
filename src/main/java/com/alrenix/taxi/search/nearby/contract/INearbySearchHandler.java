/*
 * Contract for starting a nearby-places lookup around given coordinates.
 */
package com.alrenix.taxi.search.nearby.contract;

import com.google.android.gms.maps.model.LatLng;

public interface INearbySearchHandler {

    void fetchNearbyFor(LatLng cords);
}
