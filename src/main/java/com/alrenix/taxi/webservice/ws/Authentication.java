/*
 * Tracks the current session token; a non-null token means logged in.
 */
package com.alrenix.taxi.webservice.ws;

import android.util.Log;

import com.alrenix.taxi.webservice.util.CommonUtil;

public class Authentication {
	private final String TAG = getClass().getSimpleName();

	private String authenticationToken;

	public void authenticated(final String authenticationToken) {
		// Empty strings are stored as null, so passing "" leaves the session unauthenticated.
		this.authenticationToken = CommonUtil.emptyToNull(authenticationToken);
		Log.i(TAG, "Authenticated called.");
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public boolean isAuthenticated() {
		return authenticationToken != null;
	}

	/**
	 * Called on login, on logout and when the server reports an invalid session.
	 */
	public void lostAuthentication() {
		this.authenticationToken = null;
		Log.i(TAG, "Lost authentication.");
	}

}
