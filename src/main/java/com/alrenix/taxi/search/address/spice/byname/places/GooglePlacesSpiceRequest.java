/*
 * Spice request that searches places by name around a center point and turns each resulting
 * Address into a PLACES hint. When distance validation is on, only addresses the supplied
 * validator accepts are kept; when it is off, every address is converted. A JSONException from the
 * search yields an empty hint list instead of a failure. Any other exception propagates to the
 * spice framework, which reports it to the request's listener.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import com.alrenix.taxi.search.address.PlacesAPIService;
import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GooglePlacesSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {
    private final LatLng searchCenter;
    private final Context context;
    private final String locationName;
    /**
     * Consulted only when validateDistance is true; with validation off it is never called.
     */
    private final Validator validator;
    private final boolean validateDistance;

    public GooglePlacesSpiceRequest(
            Context context,
            String locationName,
            LatLng searchCenter,
            boolean validateGplacesDistance, Validator validator) {

        super(SearchHintEntity.HintsList.class);

        this.locationName = locationName;
        this.context = context;
        this.searchCenter = searchCenter;
        this.validator = validator;
        this.validateDistance = validateGplacesDistance;
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        SearchHintEntity.HintsList hints;

        try {
            final PlacesAPIService service = PlacesAPIService.getInstance(context);
            final List<Address> hintList = service.searchPlaces(locationName, searchCenter);
            // Sized to the unfiltered result count, an upper bound on the hints kept.
            List<SearchHintEntity> filteredList = new ArrayList<>(hintList.size());

            for (Address hint : hintList) {
                // Example: three results with validation on, of which the validator accepts two,
                // give a list of two hints; with validation off all three are kept, in the
                // service's order.
                if(!validateDistance) {
                    filteredList.add(AddressToHintConverter.toHintEntity(hint, context, SearchHintEntity
                            .HintType.PLACES));
                } else if (validator.isValid(hint)) {
                    filteredList.add(AddressToHintConverter.toHintEntity(hint, context, SearchHintEntity
                            .HintType.PLACES));
                }
            }
            hints = new SearchHintEntity.HintsList(filteredList);
        } catch (JSONException e) {
            Log.d( "Google Places", "JSONException: " + e.getMessage());

            hints = new SearchHintEntity.HintsList(new ArrayList<SearchHintEntity>(0));
        }

        return hints;
    }

    /**
     * Returns the search text the request was built with.
     */
    public String getLocationName() {
        return locationName;
    }
}
