/*
 * Serializable latitude and longitude pair; boxed Doubles allow either coordinate to be null.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Location implements Serializable {
    private final Double lat;
    private final Double lng;
}
