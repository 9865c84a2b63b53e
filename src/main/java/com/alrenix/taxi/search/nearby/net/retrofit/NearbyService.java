/*
 * Declares the two Places GET calls that Retrofit implements, each parameter becoming a named
 * query value.
 */
package com.alrenix.taxi.search.nearby.net.retrofit;

import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlaceDetailsResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface NearbyService {

    /**
     * Asks for places around a "lat,lng" point, ranked and filtered by type.
     */
    @GET("/maps/api/place/nearbysearch/json")
    NearbySearchResult getNearbyPlaces(
            @Query("location") String location,
            @Query("rankby") String rankBy,
            @Query("types") String types,
            @Query("key") String key);

    /**
     * Fetches one place by its id.
     */
    @GET("/maps/api/place/details/json")
    PlaceDetailsResponse getPlaceDetails(
            @Query("placeid") String placeId,
            @Query("key") String key
    );
}
