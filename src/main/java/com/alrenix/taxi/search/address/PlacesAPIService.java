package com.alrenix.taxi.search.address;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton holding the API key, the text search URL template and the default
 * search centre and radius read from resources. Searches places by name around a centre.
 */
public class PlacesAPIService {
	/**
	 * A UK postcode at the end of a comma-separated part, e.g. "Brighton BN1 2RG".
	 */
	private static final Pattern UK_POSTCODE = Pattern.compile("^(.*?)\\s*([A-Z]{1,2}[0-9][0-9A-Z]?\\s*[0-9][A-Z]{2})$");

	private final String apiKey;
	private final String TEXT_SEARCH_QUERY_TEMPLATE;
	private final LatLng defaultCenter;
	private final String radius;
	private static PlacesAPIService instance;

	private PlacesAPIService(Context context) {
		this.apiKey = context.getString(R.string.google_api_browser_key);
		TEXT_SEARCH_QUERY_TEMPLATE = context.getString(R.string.places_text_search_query_template);
		defaultCenter = new LatLng(Double.parseDouble(context.getString(R.string.places_api_lat)),
				Double.parseDouble(context.getString(R.string.places_api_long)));
		radius = context.getString(R.string.places_api_radius);
	}

	/**
	 * Not synchronized; two threads calling this first may each build an instance, which is
	 * harmless since both read the same resources.
	 */
	public static PlacesAPIService getInstance(Context context) {
		if (instance == null) {
			instance = new PlacesAPIService(context);
		}
		return instance;
	}

	public String buildURLForQuery(String locationName, LatLng searchCenter) throws IOException {
		// Without a marker yet, the search is centred on the service area.
		LatLng center = searchCenter == null ? defaultCenter : searchCenter;
		// The template takes the query, latitude, longitude, radius and API key, in that order.
		String textSearchQuery = String.format(TEXT_SEARCH_QUERY_TEMPLATE, URLEncoder.encode(locationName, "UTF-8"),
				BigDecimal.valueOf(center.latitude).toPlainString(), BigDecimal.valueOf(center.longitude).toPlainString(), radius, apiKey);
		// the query carries the API key, so only the searched text is logged
		Log.d("GooglePlaces", locationName);
		return textSearchQuery;
	}

	/**
	 * Blocking HTTP GET, so it must run off the main thread; any status but 200 closes the body
	 * and throws a RuntimeException with the reason phrase.
	 */
	private JSONObject queryServer(String locationName, LatLng searchCenter) throws IOException, JSONException {
		HttpClient httpclient = new DefaultHttpClient();
		String query = buildURLForQuery(locationName, searchCenter);
		HttpResponse response = httpclient.execute(new HttpGet(query));
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == 200) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			return new JSONObject(out.toString());
		} else {
			response.getEntity().getContent().close();
			throw new RuntimeException(statusLine.getReasonPhrase());
		}
	}

	public List<Address> searchPlaces(String locationName, LatLng searchCenter) throws IOException, JSONException {
		JSONObject queryResult = queryServer(locationName, searchCenter);
		return parseServerResponse(queryResult);
	}

	public List<Address> parseServerResponse(JSONObject jsonObject) throws JSONException {
		List<Address> addresses = new ArrayList<Address>();
		// An absent "results" (e.g. ZERO_RESULTS without the array) means no places.
		JSONArray results = jsonObject.optJSONArray("results");
		if (results == null) {
			return addresses;
		}
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			// A place without a position cannot become a hint, so it is skipped.
			if (!result.has("geometry")) {
				continue;
			}
			Address address = new Address(Locale.UK);
			JSONObject locationJson = result.getJSONObject("geometry").getJSONObject("location");
			address.setLatitude(locationJson.getDouble("lat"));
			address.setLongitude(locationJson.getDouble("lng"));
			// The place id travels in the URL field, where AddressToHintConverter reads it.
			address.setUrl(result.optString("place_id", null));
			address.setFeatureName(result.optString("name", null));
			if (result.has("address_components")) {
				JSONArray addressComponents = result.getJSONArray("address_components");
				for (int j = 0; j < addressComponents.length(); j++) {
					// Only the first listed type of each component decides where its long_name
					// goes.
					String type = addressComponents.getJSONObject(j).getJSONArray("types").getString(0);
					String longName = addressComponents.getJSONObject(j).getString("long_name");
					if (type.equals("street_number")) {
						address.setSubThoroughfare(longName);
					} else if (type.equals("route")) {
						address.setThoroughfare(longName);
					} else if (type.equals("postal_town")) {
						address.setLocality(longName);
					} else if (type.equals("postal_code")) {
						address.setPostalCode(longName);
					}
				}
			}
			if (result.has("formatted_address")) {
				String formattedAddress = result.getString("formatted_address");
				address.setAddressLine(0, formattedAddress);
				fillFromFormattedAddress(address, formattedAddress);
			}
			addresses.add(address);
		}
		return addresses;
	}

	/**
	 * Text search results carry only a formatted address such as "12 North St, Brighton BN1 1EA,
	 * United Kingdom"; the town and postcode are taken from the part ending in a postcode when the
	 * components gave none.
	 */
	private void fillFromFormattedAddress(Address address, String formattedAddress) {
		if (!TextUtils.isEmpty(address.getPostalCode())) {
			return;
		}
		for (String part : formattedAddress.split(",")) {
			Matcher matcher = UK_POSTCODE.matcher(part.trim());
			if (matcher.matches()) {
				address.setPostalCode(matcher.group(2));
				if (TextUtils.isEmpty(address.getLocality()) && !TextUtils.isEmpty(matcher.group(1))) {
					address.setLocality(matcher.group(1));
				}
				return;
			}
		}
	}
}
