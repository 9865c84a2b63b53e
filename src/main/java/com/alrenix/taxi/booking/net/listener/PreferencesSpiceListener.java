/*
 * Forwards each RoboSpice callback of a preferences request to the matching
 * IPreferencesRequestListener method.
 */
package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.core.spice.ExceptionMessageUtil;
import com.alrenix.taxi.webservice.ksoap.model.GetPreferenceResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class PreferencesSpiceListener implements PendingRequestListener<GetPreferenceResult>{

	private IPreferencesRequestListener listener;

	public PreferencesSpiceListener(IPreferencesRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRequestNotFound() {
		listener.onPreferencesRequestNotFound();		
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// ExceptionMessageUtil reduces the SpiceException to the message text the listener
		// expects.
		listener.onPreferencesFetchFailed(ExceptionMessageUtil.extractMessage(spiceException));
	}

	@Override
	public void onRequestSuccess(GetPreferenceResult getPreferenceResult) {
		// The preference array from the result is handed on as it is, without copying or
		// filtering.
		listener.onPreferencesFetched(getPreferenceResult.getPreference());
	}
	
}
