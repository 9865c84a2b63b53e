package com.alrenix.taxi.search.nearby.net.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import lombok.Data;

/**
 * Serializable so a result can be passed whole between components; every field type it holds must
 * also be serializable.
 */
@Data
public class PlacesResult implements Serializable {

    // This is a class of simple data fields which can be used to map a Results object
    // from the returned JSON.  GSON does that for us.

    @SuppressWarnings("unused")
    private final String icon;

    @SuppressWarnings("unused")
    private final String id;

    @SuppressWarnings("unused")
    private final String name;

    @SuppressWarnings("unused")
    private final Photo[] photos;

    @SuppressWarnings("unused")
    private final String placeId;

    @SuppressWarnings("unused")
    private final String reference;

    @SuppressWarnings("unused")
    private final String scope;

    @SuppressWarnings("unused")
    private final String[] types;

    @SuppressWarnings("unused")
    private final String vicinity;

    @SuppressWarnings("unused")
    private final Geometry geometry;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * May be null when the place has no photos, as Gson leaves absent keys null.
     */
    public Photo[] getPhotos() {
        return photos;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getReference() {
        return reference;
    }

    public String getScope() {
        return scope;
    }

    public String[] getTypes() {
        return types;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    // Convenience accessor, so that callers don't have to
    // reference the coordinates directly.
    public LatLng getPosition() {
        // Throws NullPointerException when the JSON had no geometry or location; a new LatLng is
        // built on every call.
        return new LatLng(geometry.getLocation().getLat(), geometry.getLocation().getLng());
    }
}
