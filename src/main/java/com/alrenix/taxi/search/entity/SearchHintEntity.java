/*
 * Holds one address-search suggestion: two display texts, an optional place id, an address, an
 * icon, coordinates and a HintType. Every field is final, so a hint cannot change once built.
 * HintsList is an ArrayList of hints filled by copying a given list. Equality and hashing depend
 * only on street, description and type.
 */
package com.alrenix.taxi.search.entity;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchHintEntity {

    public enum HintType {
        GEOCODER, PLACES, FAVOURITE, RECENT
    }

    /**
     * Primary text
     */
    private final String street;

    /**
     * Secondary text
     */
    private final String description;

    private final String placeId;

    private final Drawable icon;

    private final LatLng location;

    private final HintType type;

    private final Address address;

    public static class HintsList extends ArrayList<SearchHintEntity> {

        public HintsList(List<SearchHintEntity> hintsList) {
            super(hintsList);
        }
    }

    public SearchHintEntity(String street, String description, String placeId, Address address, Drawable icon, LatLng location, HintType type) {
        this.street = street;
        this.description = description;
        this.placeId = placeId;
        this.icon = icon;
        this.location = location;
        this.type = type;
        this.address = address;
    }

    public HintType getType() {
        return type;
    }

    public LatLng getLocation() {
        return location;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getStreet() {
        return street;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHintEntity that = (SearchHintEntity) o;

        // Two hints are equal when their streets match and either their descriptions also match or
        // their types differ. For example, "Main" as RECENT and "Main" as PLACES are equal
        // whatever their descriptions, while two RECENT "Main" hints with different descriptions
        // are not. TextUtils.equals counts two null strings as equal.
        return (TextUtils.equals(street, that.street) && TextUtils.equals(description, that.description)) || (TextUtils.equals(street, that.street) && type != that.type);
    }

    @Override
    public int hashCode() {
        // Only the street is hashed, which fits equals because every equal pair shares a street.
        return street != null ? street.hashCode() : 0;
    }
}
