/*
 * Passes the outcome of a nearby-places request to an INearbyPlacesListener: the result unchanged
 * on success, and a single message string on failure.
 */
package com.alrenix.taxi.search.nearby.net.spice.nearby;

import com.alrenix.taxi.search.nearby.net.contract.INearbyPlacesListener;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class NearbyPlacesListener implements RequestListener<NearbySearchResult>{

	private final INearbyPlacesListener 	listener;
	
	public NearbyPlacesListener(final INearbyPlacesListener listener) {
		this.listener = listener;
	}
	
	
	@Override
	public void onRequestFailure(final SpiceException spiceException) {
		// The wrapped cause's message is preferred. When there is no cause, or the cause has no
		// message, the exception's own message is used, and that may itself be null.
		Throwable throwable = spiceException.getCause();
		if ( throwable == null || throwable.getMessage() == null ) throwable = spiceException;
		listener.requestFailed(throwable.getMessage());
	}

	@Override
	public void onRequestSuccess(final NearbySearchResult result) {
		listener.requestSucceeded(result);
	}

}
