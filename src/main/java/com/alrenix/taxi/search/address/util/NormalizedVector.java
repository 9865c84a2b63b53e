/*
 * Converts degrees of latitude and longitude into a unit vector in Earth-centred coordinates, so
 * angular separation follows from a dot product.
 */
package com.alrenix.taxi.search.address.util;

public class NormalizedVector {

    private double nx, ny, nz;

    public NormalizedVector(double latitudeDeg, double longitudeDeg) {
        double latRad = Math.toRadians(latitudeDeg);
        double longRad = Math.toRadians(longitudeDeg);
        // e.g. (0°, 0°) gives (1, 0, 0) and latitude 90° gives (0, 0, 1); the length is always 1.
        nx = Math.cos(latRad) * Math.cos(longRad);
        ny = Math.cos(latRad) * Math.sin(longRad);
        nz = Math.sin(latRad);
    }

    public double dotProductWith(NormalizedVector v) {
        return nx * v.nx + ny * v.ny + nz * v.nz;
    }
}
