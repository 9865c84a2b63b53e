/*
 * Immutable address part holding long and short names plus type tags.
 */
package com.alrenix.taxi.search.nearby.net.model;

import lombok.Data;

@Data
public class AddressComponent {
    private final String longName;
    private final String shortName;
    private final String[] types;
}
