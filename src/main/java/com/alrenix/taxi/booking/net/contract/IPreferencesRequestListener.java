/*
 * Callbacks that receive the fetched preference list, a failure message, or a missing request.
 */
package com.alrenix.taxi.booking.net.contract;

public interface IPreferencesRequestListener {

	public void onPreferencesFetched(String[] preferences);

	public void onPreferencesFetchFailed(String exceptionMessage);
	
	public void onPreferencesRequestNotFound();
}
