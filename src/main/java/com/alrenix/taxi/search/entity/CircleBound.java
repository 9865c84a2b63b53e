/*
 * Immutable map-circle description holding radius, centre, shade and stroke, with a Lombok-made
 * constructor, getters and equality.
 */
package com.alrenix.taxi.search.entity;

import com.google.android.gms.maps.model.LatLng;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public final class CircleBound {

    private final int radius;
    private final LatLng radiusCenter;
    private final int shade;
    private final int stroke;

}
