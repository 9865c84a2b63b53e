/*
 * Serializable immutable response of a nearby search: an array of PlacesResult entries, status,
 * error message, attribution strings and a page token.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class NearbySearchResult implements Serializable {
    private final String[] htmlAttributions;
    private final String nextPageToken;
    private final String errorMessage;
    private final PlacesResult[] results;
    private final String status;
}
