/*
 * Runs a web service method through WebserviceSimpleClient and repeats the attempt while the
 * returned status asks for a reconnect, up to a fixed attempt count. setClient and
 * setAuthentication must be called before executeWSMethod, which uses both on every attempt.
 */
package com.alrenix.taxi.webservice.ws;

import android.util.Log;

import com.alrenix.taxi.webservice.ksoap.AlrenixSoapEnvelope;

import java.util.Map;

public class WebserviceReconnectingClient {
	private final String TAG = getClass().getSimpleName();
	
	private Authentication authentication;
	private WebserviceSimpleClient client;
	private int attemptCount;
	
	public WebserviceReconnectingClient(int attemptCount) {
		// Values below one are raised to one, so 0 or -3 still gives a single attempt.
		this.attemptCount = Math.max(1, attemptCount);
	}
	
	public void setAuthentication(final Authentication authentication) {
		this.authentication = authentication;
	}

	public void setClient(final WebserviceSimpleClient client) {
		this.client = client;
	}
	
	private AlrenixSoapEnvelope createEnvelopeForMethodWithParams(final String methodName, final Map<String, Object> parameters) {
		AlrenixSoapEnvelope envelope = new AlrenixSoapEnvelope("http://webservice.example/", methodName);
		envelope.setManyProperties(parameters);
		return envelope;
	}
	
	public WebserviceResponse executeWSMethod(final String methodName, final Map<String, Object> params) {
		Log.i(TAG, "BEGIN "+"executeWSMethod " + methodName);
		final AlrenixSoapEnvelope envelope = createEnvelopeForMethodWithParams(methodName, params);
		WebserviceResponse response = null;

		// The same envelope is reused on each attempt, but the token is read again every time.
		// With three attempts that all end in network errors, the third response is returned.
		for(int i = 0; i < attemptCount; i ++) {
			response = client.singleAttempt(authentication.getAuthenticationToken(), envelope);
			if(!response.getStatus().isReconnectNeeded()) {
				break;
			}
		}
		
		Log.i(TAG, "END "+"executeWSMethod " + methodName);
		return response;
	}
}
