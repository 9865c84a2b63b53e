/*
 * Serializable immutable wrapper around one Location, with Lombok-generated accessor and equality.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Geometry implements Serializable {
    private final Location location;
}
