/*
 * Serializable immutable photo descriptor with integer height and width, attribution strings and a
 * reference string.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Photo implements Serializable {
    private final int height;
    private final int width;
    private final String[] htmlAttributions;
    private final String photoReference;
}
