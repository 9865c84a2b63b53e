/*
 * Callback for a nearby-places request, receiving either the parsed NearbySearchResult or a
 * failure message.
 */
package com.alrenix.taxi.search.nearby.net.contract;

import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;

public interface INearbyPlacesListener {
    void requestSucceeded(NearbySearchResult result);

    void requestFailed(String message);
}
