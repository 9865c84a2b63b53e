package com.alrenix.taxi.search.address.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the postcode nearest to a point; the delegate names the service (its query URL and
 * where the postcode sits in the reply), this class does the HTTP work.
 */
public class PostCodesSearcher {

	private final PostCodesSearcherDelegate delegate;

	public PostCodesSearcher(PostCodesSearcherDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Blocking HTTP GET, so it must run off the main thread; any status but 200 closes the body
	 * and throws a RuntimeException with the reason phrase.
	 */
	private JSONObject queryServer(String lat, String lng) throws IOException, JSONException {
		HttpClient httpclient = new DefaultHttpClient();
		String query = delegate.buildURLForQuery(lat, lng);
		Log.d("PostCodesSearcher", query);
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

	public String search(String lat, String lng) throws IOException, JSONException {
		return delegate.parseServerResponse(queryServer(lat, lng));
	}
}
