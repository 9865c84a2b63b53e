/*
 * Holds one vehicle type with its checked flag; it is Serializable so the fragment can keep a list
 * in a Bundle.
 */
package com.alrenix.taxi.profile.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class VehiclePreferencesResult implements Serializable {
    private final String vehicleType;
    private boolean checked = false;

    public VehiclePreferencesResult(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
