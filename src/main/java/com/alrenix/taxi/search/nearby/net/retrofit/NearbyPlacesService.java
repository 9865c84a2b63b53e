/*
 * Builds one shared Retrofit client for the Places web endpoints when the class loads. Static
 * calls fill in the query values and API key from string resources and return the parsed reply
 * synchronously, blocking the calling thread.
 */
package com.alrenix.taxi.search.nearby.net.retrofit;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class NearbyPlacesService {

    public static final NearbyService service;
    private static final Resources res;

    static {
        // Maps snake_case JSON keys to camelCase fields, such as place_id to placeId.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // Request URLs carry the API key, so they are not logged.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(TaxiApplication.getContext().getResources().getString(R.string.maps_googleapis_host))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        service = restAdapter.create(NearbyService.class);

        res = TaxiApplication.getContext().getResources();
    }

    public static NearbySearchResult getNearbyPlaces(Double latitude, Double longitude) {
        // BigDecimal.toPlainString avoids scientific notation, so 0.00001 is sent as 0.000010
        // rather than 1.0E-5, which keeps the location a plain "lat,lng" pair.
        return service.getNearbyPlaces(
                BigDecimal.valueOf(latitude).toPlainString() + "," + BigDecimal.valueOf(longitude).toPlainString(),
                res.getString(R.string.nearby_places_query_rankby),
                res.getString(R.string.nearby_places_query_types),
                res.getString(R.string.google_api_browser_key));
    }

    /**
     * Sends only the place id and key, with no ranking or type values.
     */
    public static PlaceDetailsResponse getPlaceDetails(String id) {
        return service.getPlaceDetails(
                id, res.getString(R.string.google_api_browser_key)
        );
    }
}
