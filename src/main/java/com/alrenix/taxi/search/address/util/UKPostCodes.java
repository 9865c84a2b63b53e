/*
 * Postcode lookup strategy that passes latitude then longitude into its own URL template and reads
 * the postcode as a top-level string of the reply.
 */
package com.alrenix.taxi.search.address.util;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UKPostCodes implements PostCodesSearcherDelegate{


    @Override
    public String buildURLForQuery(String lat, String lng) {
        return String.format(TaxiApplication.getContext().getResources().getString(R.string.uk_post_code_query_template), lat, lng);
    }

    @Override
    public String parseServerResponse(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when the key is missing.
        return jsonObject.getString("postcode");
    }
}
