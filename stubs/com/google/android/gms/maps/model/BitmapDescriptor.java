// Stand-in for Google Play Services' BitmapDescriptor (maps model): the look of a marker,
// either a hue of the default pin or a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** Hue in degrees [0, 360) of the default pin, or -1 when a resource is used. */
    final float hue;
    /** Drawable resource id, or 0 for the default pin. */
    final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    public float getHue() {
        return hue;
    }

    public int getResourceId() {
        return resourceId;
    }
}
