/*
 * Reverse-geocodes a coordinate through a Google Maps web service URL read from string resources,
 * and returns the best matching UK address. loadDataFromNetwork builds the URL from the
 * coordinate, posts it with getJSONFromUrl, and turns the JSON reply into Address objects with
 * parseLocationsMapsResult. It then picks among at most addressForHouseNoLimit of them. The first
 * address with both a street number and a locality wins. Otherwise the first parsed address is
 * returned, or null when the reply has no results.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapsApiSpiceRequest extends SpiceRequest<Address> {

    /**
     * The coordinate to look up; its latitude and longitude form the query, and its string form
     * makes up the cache key.
     */
    private final LatLng location;

    /**
     * This is the limit of addresses we will consider to retrieve an address with a door number
     */
    private final int addressForHouseNoLimit;

    public LocationMapsApiSpiceRequest(LatLng location, int addressForHouseNoLimit) {
        super(Address.class);
        this.location = location;
        this.addressForHouseNoLimit = addressForHouseNoLimit;
    }

    /**
     * Posts to the URL and reads the whole UTF-8 body into one JSONObject. readLine strips line
     * breaks, so each line gets one back. A reply that is not a JSON object makes the constructor
     * throw a JSONException, which fails the request.
     */
    private JSONObject getJSONFromUrl(String url) throws Exception {

	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    try {
		    HttpPost httpPost = new HttpPost(url);

		    HttpResponse httpResponse = httpClient.execute(httpPost);
		    HttpEntity httpEntity = httpResponse.getEntity();
		    InputStream inputStream = httpEntity.getContent();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line + "\n");
		    }
		    inputStream.close();

		    return new JSONObject(sb.toString());
	    } finally {
		    // Shutting the connection manager down closes the connection, and with it the stream
		    // when reading failed.
		    httpClient.getConnectionManager().shutdown();
	    }
	}

    /**
     * Converts each entry of the results array, in order, into a Locale.UK Address whose route,
     * street number, post code and city default to empty strings rather than null. Only the first
     * entry of each component's types array is compared, and a missing required key makes a getter
     * throw a JSONException.
     */
    private List<Address> parseLocationsMapsResult(JSONObject result) throws JSONException {
		JSONArray resultsArray = result.getJSONArray("results");
		List<Address> resultsList = new ArrayList<Address>();
		int resultsCount = resultsArray.length();

		for (int i = 0; i < resultsCount; i++) {

            String route = "";
			String streetNumber = "";
			String city = "";
			String postCode = "";

            JSONObject singleResult = resultsArray.getJSONObject(i);
            JSONArray addressComponents = singleResult.getJSONArray("address_components");

            int addressComponentsCount = addressComponents.length();
            for (int j = 0; j < addressComponentsCount; j++) {
                String typeName = addressComponents.getJSONObject(j).getJSONArray("types").getString(0);
            	if (typeName.equals("street_number")) {
            		streetNumber = addressComponents.getJSONObject(j).getString("long_name");
            	}
            	else if (typeName.equals("postal_code")) {
            		postCode = addressComponents.getJSONObject(j).getString("long_name");
            	}
            	else if (typeName.equals("route")) {
            		route = addressComponents.getJSONObject(j).getString("long_name");
            	}
            	else if (typeName.equals("postal_town")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
                // Fallbacks where there is no postal_town from maps
                if (TextUtils.isEmpty(city) && typeName.equals("locality")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
                if (TextUtils.isEmpty(city) && typeName.equals("administrative_area_level_2")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
                if (TextUtils.isEmpty(city) && typeName.equals("administrative_area_level_1")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
                if (TextUtils.isEmpty(city) && typeName.equals("postal_town")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
                if (TextUtils.isEmpty(city) && typeName.equals("neighborhood")) {
            		city = addressComponents.getJSONObject(j).getString("long_name");
            	}
            }
            JSONObject geometries = singleResult.getJSONObject("geometry");
            JSONObject location = geometries.getJSONObject("location");
            Double latitude = location.getDouble("lat");
            Double longitude = location.getDouble("lng");

            // If the first address has no post code, fill it with this one's
            if (resultsList.size()> 0  && !postCode.equals("")) {
                // For example, with results A and B lacking a post code and C having one, C's code
                // is copied into A when C is parsed, while B stays empty; no other result is
                // back-filled.
                if(resultsList.get(0).getPostalCode().equals(""))
                    resultsList.get(0).setPostalCode(postCode);
            }

			Address address = new Address(Locale.UK);
			address.setThoroughfare(route);
			address.setSubThoroughfare(streetNumber);
			address.setPostalCode(postCode);
			address.setLocality(city);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			resultsList.add(address);
		}
		return resultsList;
	}

	@Override
	public Address loadDataFromNetwork() throws Exception {
		String googleMapsApiUrl = TaxiApplication.getContext().getResources().getString(R.string.google_maps_api_url);
		// The coordinates are joined with a comma, in plain decimals (a double near zero would
		// otherwise print with an exponent, as 5.0E-4).
		JSONObject jsonObject = getJSONFromUrl(googleMapsApiUrl + BigDecimal.valueOf(location.latitude).toPlainString() + ","
				+ BigDecimal.valueOf(location.longitude).toPlainString() + "&sensor=true");
		List<Address> addresses = parseLocationsMapsResult(jsonObject);

        // Take into account the limit as we may have obtained more than needed
        int addressLookupCount = Math.min(addressForHouseNoLimit, addresses.size());

        // Look for the first address which includes door number and locality
        Address address;
        // With a limit of 3 and 10 results, only the first 3 are scanned for a street number and
        // locality. A limit of 0 or less skips the scan and goes straight to the first-result
        // fallback.
        for (int i = 0; i < addressLookupCount; i++) {
            address = addresses.get(i);
            if (!TextUtils.isEmpty(address.getSubThoroughfare()) && !TextUtils.isEmpty(address.getLocality())) {
                return address;
            }
        }

        // Fallback to the first found address
        if (addresses.size() > 0) {
            return addresses.get(0);
        }

        // Reached only when the results array is empty.
        return null;
	}

	public String createCacheKey() {
		return LocationMapsApiSpiceRequest.class.getCanonicalName() + location.toString();
	}

}
