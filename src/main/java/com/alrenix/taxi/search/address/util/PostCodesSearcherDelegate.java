/*
 * Strategy for one postcode web service: it builds the request URL from coordinate strings, then
 * extracts the postcode from that service's JSON reply.
 */
package com.alrenix.taxi.search.address.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface PostCodesSearcherDelegate {

    public String buildURLForQuery(String lat, String lng);
    public String parseServerResponse(JSONObject jsonObject) throws JSONException;

}
