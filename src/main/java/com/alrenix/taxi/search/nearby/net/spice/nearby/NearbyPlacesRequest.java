/*
 * Runs a nearby-places search for one coordinate pair through NearbyPlacesService and rejects
 * responses whose status is not OK.
 */
package com.alrenix.taxi.search.nearby.net.spice.nearby;

import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.retrofit.NearbyPlacesService;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Spice request to get list of nearby places to {@code latitude} and
 * {@code longitude}.
 */
public class NearbyPlacesRequest extends SpiceRequest<NearbySearchResult> {

    private final Double latitude;
    private final Double longitude;

    public NearbyPlacesRequest(final Double latitude, final Double longitude) {
        super(NearbySearchResult.class);
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    /**
     * Unpacks a LatLng into the other constructor; a null latLng throws NullPointerException here.
     */
    public NearbyPlacesRequest(final LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    @Override
    public NearbySearchResult loadDataFromNetwork() throws Exception {
        final NearbySearchResult search = NearbyPlacesService.getNearbyPlaces(latitude, longitude);
		// A status other than OK, in any letter case, becomes a SpiceException with the service's
		// error message, so RoboSpice reports a failure. A null status throws NullPointerException
		// instead.
		if( !search.getStatus().equalsIgnoreCase("OK") ) {
			throw new SpiceException(search.getErrorMessage());
		} else {
			return search;
		}
    }
}
