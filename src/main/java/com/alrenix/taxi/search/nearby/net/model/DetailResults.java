/*
 * Immutable record of one place's details: address parts, formatted address, phone numbers,
 * geometry, rating, identifiers and links. Lombok's @Data generates a constructor taking every
 * field in declaration order, plus getters, equals, hashCode and toString.
 */
package com.alrenix.taxi.search.nearby.net.model;

import lombok.Data;

@Data
public class DetailResults {
    private final AddressComponent[] addressComponents;
    private final String formattedAddress;
    private final String formattedPhoneNumber;
    private final Geometry geometry;
    private final String icon;
    private final String id;
    private final String internationalPhoneNumber;
    private final String name;
    private final String placeId;
    private final String scope;
    /**
     * A boxed Double, so it can hold null where a primitive could not.
     */
    private final Double rating;
    private final String reference;
    private final AltId[] altIds;
    private final String[] types;
    private final String url;
    private final String vicinity;
    private final String website;
}
