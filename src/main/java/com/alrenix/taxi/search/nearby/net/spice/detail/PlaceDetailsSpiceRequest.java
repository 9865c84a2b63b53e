/*
 * Fetches details for one place id through NearbyPlacesService on the RoboSpice worker, and turns
 * any status other than OK into a failure.
 */
package com.alrenix.taxi.search.nearby.net.spice.detail;

import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;
import com.alrenix.taxi.search.nearby.net.retrofit.NearbyPlacesService;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Spice request to get point details for given Google place.
 */
public class PlaceDetailsSpiceRequest extends SpiceRequest<PlaceDetailsResponse> {

    private final String placeId;

    public PlaceDetailsSpiceRequest(final String placeId) {
        super(PlaceDetailsResponse.class);
        this.placeId = placeId;
    }

    @Override
    public PlaceDetailsResponse loadDataFromNetwork() throws Exception {
        final PlaceDetailsResponse placeDetails = NearbyPlacesService.getPlaceDetails(placeId);

        // The status is compared ignoring case. Any other value is thrown as a SpiceException
        // carrying the service's error message, so RoboSpice calls the listener's onRequestFailure
        // instead of onRequestSuccess.
        if (!placeDetails.getStatus().equalsIgnoreCase("OK")) {
            throw new SpiceException(placeDetails.getErrorMessage());
        }
        return placeDetails;
    }
}
