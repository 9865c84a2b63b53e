package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;
import java.util.Locale;

/**
 * Sends an address request which uses the device geocoding capabilities to get the address for the location passed
 */
public class GeocoderAddressSpiceRequest extends SpiceRequest<Address> {

    /**
     * The location which we must find the corresponding address
     */
    private final LatLng location;

    /**
     * The device geocoder system
     */
    private final Geocoder geocoder;

    /**
     * This is the limit of addresses we will consider to retrieve an address with a door number
     */
    private final int addressForHouseNoLimit;

    public GeocoderAddressSpiceRequest(LatLng location, int addressForHouseNoLimit) {
        super(Address.class);
        this.geocoder = new Geocoder(TaxiApplication.getContext(), Locale.getDefault());
        this.location = location;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        // Do a call to the geocoder so it provides the addresses for the location we pass
        List<Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, addressForHouseNoLimit);
        // The geocoder may give null instead of an empty list when nothing matches.
        if (addresses == null) {
            return null;
        }

        // Take into account the limit as we may have obtained more than needed
        int addressLookupCount = Math.min(addressForHouseNoLimit, addresses.size());

        // Look for the first address which includes door number and locality
        Address address;
        // The scan is capped at the limit, and it prefers an address that has both a house number
        // and a locality.
        for (int i = 0; i < addressLookupCount; i++) {
            address = addresses.get(i);
            if (!TextUtils.isEmpty(address.getSubThoroughfare()) && !TextUtils.isEmpty(address.getLocality())) {
                return address;
            }
        }

        // Fallback to the first found address
        if (addresses.size() > 0) {
            // With no result complete enough, the first one is used as it stands, which may lack a
            // number.
            return addresses.get(0);
        }

        // A null result here makes the listener fall back to the Maps API, since an empty address
        // fails validation.
        return null;
    }

    public String createCacheKey() {
        // Keyed by location, so requests for different points are cached apart.
        return GeocoderAddressSpiceRequest.class.getCanonicalName() + location.toString();
    }

}
