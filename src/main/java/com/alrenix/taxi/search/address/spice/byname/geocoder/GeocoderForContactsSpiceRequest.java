/*
 * Geocodes one address string into a single Address for a search field on a spice worker thread.
 * It asks the platform Geocoder for up to addressForHouseNoLimit matches and returns the first
 * that passes the field's OUT_OF_BOUNDS validator and has both a house number and a locality. If
 * none qualifies it throws, which the listener receives as a failure.
 */
package com.alrenix.taxi.search.address.spice.byname.geocoder;

import android.location.Address;
import android.location.Geocoder;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.exception.NoValidAddressException;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.util.List;
import java.util.Locale;

public class GeocoderForContactsSpiceRequest extends SpiceRequest<Address> {

    private final int addressForHouseNoLimit;
    private final Geocoder geocoder;
    private final String locationName;
    private final Validator validatorForField;

    public GeocoderForContactsSpiceRequest(String locationName, SearchField searchField, int addressForHouseNoLimit) {
        super(Address.class);
        this.locationName = locationName;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
        // The geocoder and validator are built once from the application context, so the request
        // takes no Context argument.
        geocoder = new Geocoder(TaxiApplication.getContext(), Locale.getDefault());
        validatorForField = AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, searchField, TaxiApplication.getContext().getResources());
        // The arguments are the retry count, the delay before a retry and the backoff multiplier:
        // one retry, without waiting.
        setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        List<Address> addresses = geocoder.getFromLocationName(locationName, addressForHouseNoLimit );
        // Guards against Geocoder returning more results than asked for, or null for none.
        final int addressLookupCount = addresses == null ? 0 : Math.min(addressForHouseNoLimit, addresses.size());

        for (int i = 0; i < addressLookupCount; i ++) {
            final Address address = addresses.get(i);
            // Example: with a limit of 5 and three results, indices 0 to 2 are checked in order,
            // and an in-bounds address with no house number is skipped.
            if (validatorForField.isValid(address) && address.getSubThoroughfare() != null && address.getLocality() != null) {
                return address;
            }
        }
        throw new NoValidAddressException("No valid addresses for " + locationName);
    }

    public String createCacheKey() {
        // The location name is part of the key, so lookups of different names are not merged.
        return GeocoderForContactsSpiceRequest.class.getCanonicalName() + locationName;
    }

}
