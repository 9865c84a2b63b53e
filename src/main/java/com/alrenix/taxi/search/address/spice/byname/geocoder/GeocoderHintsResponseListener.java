package com.alrenix.taxi.search.address.spice.byname.geocoder;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.IOnHintsUpdateListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * An implementation of the {@link RequestListener} interface. Provides an
 * abstraction for handling new updates as well as failures. Internally calls
 * the associated {@link IOnHintsUpdateListener} to update its data-set.
 */
public class GeocoderHintsResponseListener implements RequestListener<SearchHintEntity.HintsList> {
	
	private final IOnHintsUpdateListener listener;
	private final IOnAddressUpdateListener onAddressUpdateListener;
	
	public GeocoderHintsResponseListener(IOnHintsUpdateListener listener, 
			IOnAddressUpdateListener onAddressUpdateListener) {
		this.listener = listener;
		this.onAddressUpdateListener = onAddressUpdateListener;
	}
	
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// Only a lost connection sets a visible problem message; every failure still reports to
		// the manager.
		if(spiceException instanceof NoNetworkException){
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
		}
		// The manager must hear about failures too, or the search feedback would wait for a result
		// that never comes; a cancelled request belongs to an earlier search, which nobody waits for.
		if (!(spiceException instanceof RequestCancelledException)) {
			listener.hintRetrievalFailed();
		}
	}
	
	@Override
	public void onRequestSuccess(SearchHintEntity.HintsList result) {
		// Successful results are always tagged as Geocoder hints.
		listener.handleHintUpdate(result, SearchHintEntity.HintType.GEOCODER);
	}
}
