/*
 * Postcode lookup strategy that fills a resource URL template with the coordinates and reads the
 * postcode from a nested "postcode" object in the JSON reply.
 */
package com.alrenix.taxi.search.address.util;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MySocietyPostCodes implements PostCodesSearcherDelegate{

    @Override
    public String buildURLForQuery(String lat, String lng) {

        // The template receives longitude first, then latitude: the reverse of the parameter order
        // and of UKPostCodes.
        return String.format(TaxiApplication.getContext().getResources().getString(R.string.my_society_post_code_query_template), lng, lat);
    }

    @Override
    public String parseServerResponse(JSONObject jsonObject) throws JSONException {

        return jsonObject.getJSONObject("postcode").getString("postcode");
    }
}
