/*
 * Looks up a free-text place name, such as a contact's address, through a Google Maps web service
 * URL read from string resources, and returns one UK address. loadDataFromNetwork posts the
 * request and parses the JSON reply into Address objects. It then scans at most
 * addressForHouseNoLimit of them, in the service's order, for the first one that the search
 * field's out-of-bounds validator accepts and that also has a street number and locality. When
 * none qualifies it throws instead of returning a fallback address.
 */
package com.alrenix.taxi.search.address.spice.bylocation;

import android.location.Address;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.exception.NoValidAddressException;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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

public class LocationMapsApiForContactsSpiceRequest extends SpiceRequest<Address> {

    private final String locationName;
    private final int addressForHouseNoLimit;
    /**
     * Built once per request for the chosen SearchField, so whether an address counts as in bounds
     * depends on which field it is meant for.
     */
    private final Validator validatorForField;

    public LocationMapsApiForContactsSpiceRequest(String locationName, SearchField searchField,
            int addressForHouseNoLimit) {
        super(Address.class);
        this.locationName = locationName;
        this.addressForHouseNoLimit = addressForHouseNoLimit;

        // Obtain the declared out of bounds validator for the SearchField specified
        validatorForField = AddressValidatorFactory.getValidatorForField(
                AddressValidatorFactory.Type.OUT_OF_BOUNDS,
                searchField, TaxiApplication.getContext().getResources());

        // Single attempt, no delay between retries
        setRetryPolicy(new DefaultRetryPolicy(1, 0L, 0.0F));
    }

    @Override
    public Address loadDataFromNetwork() throws Exception {
        String googleMapsApiUrl = TaxiApplication.getContext().getResources().getString(R.string.google_maps_api_url_for_string_address);
        // URLEncoder form-encodes the name as UTF-8 before it is appended to the resource URL; for
        // example "10 High St" becomes "10+High+St".
        JSONObject jsonObject = getJSONFromUrl(googleMapsApiUrl + URLEncoder.encode(locationName, "UTF-8") + "&sensor=true");
        List<Address> addresses = parseLocationsMapsResult(jsonObject);

        // Take into account the limit as we may have obtained more than needed
        int addressLookupCount = Math.min(addressForHouseNoLimit, addresses.size());

        // Look for the first address within bounds which has a door number and locality
        for (int i = 0; i < addressLookupCount; i++) {
            // With a limit of 5 and 3 parsed results, only 3 are checked. With a limit of 0 or
            // less, none are checked and the exception below is thrown.
            Address address = addresses.get(i);
            if (validatorForField.isValid(address)
                    && address.getSubThoroughfare() != null && address.getLocality() != null) {
                return address;
            }
        }

        // No valid address found for provided name
        throw new NoValidAddressException("No valid addresses for " + locationName);
    }

    /**
     * Sends a POST to the URL and reads the whole body as UTF-8 text, line by line, into one JSON
     * object. A body that is not a JSON object makes the JSONObject constructor throw a
     * JSONException, which fails the request.
     */
    private JSONObject getJSONFromUrl(String url) throws Exception {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            // The service sends UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so one is put back after each line; JSON treats it
                // as whitespace.
                sb.append(line).append("\n");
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
     * Maps each entry of the reply's results array to an Address in Locale.UK, keeping the reply's
     * order. Only the first entry of each component's types array is compared, and only
     * street_number, postal_code, route and postal_town are used. A field with no matching
     * component stays an empty string rather than null. A missing results, address_components,
     * geometry, location, lat or lng key makes the getters throw a JSONException.
     */
    private List<Address> parseLocationsMapsResult(final JSONObject result) throws JSONException {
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
            }
            JSONObject geometries = singleResult.getJSONObject("geometry");
            JSONObject location = geometries.getJSONObject("location");

            Double latitude = location.getDouble("lat");
            Double longitude = location.getDouble("lng");

            // If the first address has no post code, fill it with this one's
            if (resultsList.size()> 0  && !postCode.equals("")) {
                // Only the first result is back-filled, and only by the earliest later result that
                // has a post code. For example, with results A and B lacking one and C having one,
                // A takes C's code when C is parsed, while B stays empty.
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

    public String createCacheKey() {
        // The location name is part of the key, so lookups of different names are not merged.
        return LocationMapsApiForContactsSpiceRequest.class.getCanonicalName() + locationName;
    }
}
