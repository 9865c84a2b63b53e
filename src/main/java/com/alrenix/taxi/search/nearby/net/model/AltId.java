/*
 * Serializable immutable pair of an alternate place identifier and its scope.
 */
package com.alrenix.taxi.search.nearby.net.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AltId implements Serializable {
    private final String place_id;
    private final String scope;
}
