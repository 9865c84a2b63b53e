/*
 * Callback pair for a place-details lookup: success delivers an Android Address, failure a message
 * string.
 */
package com.alrenix.taxi.search.nearby.net.contract;

import android.location.Address;

import java.io.Serializable;

public interface IListenForPlaceDetails extends Serializable {
    void placeDetailsSucceeded(Address address);

    void placeDetailsFailed(String message);
}
