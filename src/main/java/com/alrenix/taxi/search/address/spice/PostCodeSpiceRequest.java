package com.alrenix.taxi.search.address.spice;

import android.location.Address;

import com.alrenix.taxi.search.address.util.MySocietyPostCodes;
import com.alrenix.taxi.search.address.util.PostCodesSearcher;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.math.BigDecimal;

/**
 * Looks up a postcode for the address's latitude and longitude.
 */
public class PostCodeSpiceRequest extends SpiceRequest<String> {

	private final Address address;
	private final PostCodesSearcher postCodesSearcher;

	public PostCodeSpiceRequest(Address address) {
		super(String.class);
		this.address = address;
		this.postCodesSearcher = new PostCodesSearcher(new MySocietyPostCodes());
		// Retry count 1 with no delay and no backoff, so a failed lookup is retried once straight
		// away.
		setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		// Plain decimals, as a double near zero would otherwise print with an exponent.
		return postCodesSearcher.search(BigDecimal.valueOf(address.getLatitude()).toPlainString(),
				BigDecimal.valueOf(address.getLongitude()).toPlainString());
	}

	public String createCacheKey() {
		// Key is the class name plus the point looked up, so each point has its own entry.
		return PostCodeSpiceRequest.class.getCanonicalName() + address.getLatitude() + "," + address.getLongitude();
	}
}
