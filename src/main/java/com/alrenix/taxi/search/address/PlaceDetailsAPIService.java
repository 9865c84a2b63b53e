/*
 * Looks up one place by its id over HTTP and turns the JSON reply into an Android Address. The URL
 * comes from a string-resource template filled with the place id and an API key. Both are read
 * from the application context when the single, lazily built instance is created, so that context
 * must exist before the first getInstance call. searchPlaces runs the request, which blocks until
 * the reply arrives, and then parseServerResponse.
 */
package com.alrenix.taxi.search.address;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsAPIService {
	private final String apiKey;
	private final String PLACE_DETAILS_QUERY_TEMPLATE;
	private static PlaceDetailsAPIService instance;

	private PlaceDetailsAPIService() {
		Context context = TaxiApplication.getContext();
		this.apiKey = context.getString(R.string.google_api_browser_key);
		PLACE_DETAILS_QUERY_TEMPLATE = context.getString(R.string.place_details_query_template);
	}

	/**
	 * Built on the first call and reused afterwards.
	 */
	public static PlaceDetailsAPIService getInstance() {
		if (instance == null) {
			instance = new PlaceDetailsAPIService();
		}
		return instance;
	}

	public String buildURLForQuery(String placeId) {
		// Fills the template with the place id first and the key second.
		String placeDetailsQuery = String.format(PLACE_DETAILS_QUERY_TEMPLATE, placeId, apiKey);
		// the query carries the API key, so only the place id is logged
		Log.d("GooglePlaceDetails", String.valueOf(placeId));
		return placeDetailsQuery;
	}

	private JSONObject queryServer(String placeId) throws IOException, JSONException {
		HttpClient httpclient = new DefaultHttpClient();
		String query = buildURLForQuery(placeId);
		HttpResponse response = httpclient.execute(new HttpGet(query));
		StatusLine statusLine = response.getStatusLine();
		// Only status 200 is parsed. Any other status closes the body stream and throws a
		// RuntimeException with the reason phrase, which is outside the declared exceptions.
		if (statusLine.getStatusCode() == 200) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			// The bytes become text in the platform default charset.
			return new JSONObject(out.toString());
		} else {
			response.getEntity().getContent().close();
			throw new RuntimeException(statusLine.getReasonPhrase());
		}
	}

	public Address searchPlaces(String placeId) throws IOException, JSONException {
		JSONObject queryResult = queryServer(placeId);
		return parseServerResponse(queryResult);
	}

	public Address parseServerResponse(JSONObject jsonObject) throws JSONException {
		// Every address is built with the UK locale.
		Address address = new Address(Locale.UK);
		// A reply with no result object throws JSONException here.
		JSONObject result = jsonObject.getJSONObject("result");
		if (result != null) {
			if (result.has("geometry")) {
				JSONObject locationJson = result.getJSONObject("geometry").getJSONObject("location");
				double latitude = locationJson.getDouble("lat");
				double longitude = locationJson.getDouble("lng");
				address.setLatitude(latitude);
				address.setLongitude(longitude);
			}
			if (result.has("name")) {
				address.setFeatureName(result.getString("name"));
			}
			if (result.has("address_components")) {
				JSONArray addressComponents = result.getJSONArray("address_components");
				for (int i = 0; i < addressComponents.length(); i++) {
					// Only the first type of each component is checked. A component whose first
					// type matches none of the four branches is skipped.
					String type = addressComponents.getJSONObject(i).getJSONArray("types").getString(0);
					if (type.equals("street_number")) {
						// A street number becomes the feature name only when there was no name.
						// For example, a missing name and street_number 12 give feature name 12.
						if (TextUtils.isEmpty(address.getFeatureName())) {
							address.setFeatureName(addressComponents.getJSONObject(i).getString("long_name"));
						}
					} else if (type.equals("postal_code")) {
						address.setPostalCode(addressComponents.getJSONObject(i).getString("long_name"));
					} else if (type.equals("postal_town")) {
						address.setLocality(addressComponents.getJSONObject(i).getString("long_name"));
					} else if (type.equals("route")) {
						address.setThoroughfare(addressComponents.getJSONObject(i).getString("long_name"));
					}
				}
			}
		}
		return address;
	}
}
