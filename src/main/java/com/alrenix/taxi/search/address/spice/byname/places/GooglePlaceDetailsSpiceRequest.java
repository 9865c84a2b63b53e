/*
 * Spice request that fetches details for one place id through the PlaceDetailsAPIService singleton
 * and returns them as an Address.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import android.location.Address;

import com.alrenix.taxi.search.address.PlaceDetailsAPIService;
import com.octo.android.robospice.request.SpiceRequest;

public class GooglePlaceDetailsSpiceRequest extends SpiceRequest<Address> {
    private final String placeId;

    public GooglePlaceDetailsSpiceRequest(final String placeId) {
        super(Address.class);
        this.placeId = placeId;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        final PlaceDetailsAPIService service = PlaceDetailsAPIService.getInstance();

        return service.searchPlaces(placeId);
    }

    /**
     * The key is the class name with the place id appended, so requests for the same id share one
     * key; a null id gives the suffix "null".
     */
    public String createCacheKey() {
        return GooglePlaceDetailsSpiceRequest.class.getCanonicalName() + this.placeId;
    }
}
