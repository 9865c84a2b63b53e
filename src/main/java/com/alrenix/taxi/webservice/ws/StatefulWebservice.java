/*
 * Keeps the login session for the webservice client and runs calls through one error-handling
 * path. login clears any session, sends Login, and stores the returned cookie as the token only
 * when LoginResult is true and the cookie is non-empty. executeAuthenticatedOperation refuses to
 * call out without a token, then sends the operation and lets it parse the response.
 * handleErrorStatus turns failure statuses into AlrenixWebserviceException and clears the token on
 * SESSION_INVALID, so later calls fail fast. setClient and setAuthentication must run before any
 * other method, since both fields are used without null checks.
 */
package com.alrenix.taxi.webservice.ws;

import android.content.Context;

import com.alrenix.taxi.webservice.R;
import com.alrenix.taxi.webservice.util.CommonUtil;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceNotAuthenticatedException;
import com.alrenix.taxi.webservice.ws.operations.AuthenticatedOperation;

/**
 * Maintaining the statefulcy of the webservice is hidden in this class. When the webservice says that the session is no longer valid, a method would throw an exception saying that too.
 */
public class StatefulWebservice {

	private Authentication authentication;
	private WebserviceReconnectingClient client;
	private Context context;

	public StatefulWebservice(final Context context) {
		this.context = context;
	}

	/**
	 * Statuses not listed fall through to the default and return normally, letting the caller use
	 * the response.
	 */
	private void handleErrorStatus(final WebserviceResponse response) throws AlrenixWebserviceException {
		switch (response.getStatus()) {
		case NETWORK_ERROR:
			throw new AlrenixWebserviceException(response.getAdditionalErrorInfo());
		case XML_ERROR:
			throw new AlrenixWebserviceException(context.getResources().getString(R.string.errorParsingXML));
		case SESSION_INVALID:
			// Clearing the token first makes the next executeAuthenticatedOperation throw the
			// not-authenticated exception before any network call.
			authentication.lostAuthentication();
			throw new AlrenixWebserviceException(context.getResources().getString(R.string.cannotAuthenticate));
		case DEVICE_BANNED:
			// Server-supplied text wins when non-empty; otherwise the bundled deviceBanned message
			// is used.
			if(response.getAdditionalErrorInfo() != null && response.getAdditionalErrorInfo().length() > 0) {
				throw new AlrenixWebserviceException(response.getAdditionalErrorInfo());
			} else {
				throw new AlrenixWebserviceException(context.getResources().getString(R.string.deviceBanned));
			}
		default:
			break;
		}
	}

	/**
	 * Executes the method and hides the realization of response and error handling.
	 */
	protected WebserviceResponse executeMethodAndHandleErrors(String methodName, WebserviceParamsBuilder params) throws AlrenixWebserviceException {
		WebserviceResponse response;
		if (params != null) {
			response = client.executeWSMethod(methodName, params.build());
		} else {
			response = client.executeWSMethod(methodName, null);
		}

		handleErrorStatus(response);

		return response;
	}

	private void checkLoggedIn() throws AlrenixWebserviceException {
		if (!authentication.isAuthenticated()) {
			throw new AlrenixWebserviceNotAuthenticatedException();
		}
	}

	public boolean login(final Credentials credentials, String deviceId) throws AlrenixWebserviceException {
		// Clearing first means a failed or refused login leaves the object logged out instead of
		// keeping an older token.
		authentication.lostAuthentication();

		WebserviceParamsBuilder params = buildLoginParams(credentials, deviceId);

		WebserviceResponse response = executeMethodAndHandleErrors("Login", params);

		boolean loginResult = Boolean.valueOf(response.getResponseObject().getPropertyAsString("LoginResult"));

		// For example, LoginResult true with an empty cookie still counts as failure, because no
		// token could be stored.
		loginResult = loginResult && CommonUtil.isStringNotEmpty(response.getCookie());

		if (loginResult) {
			// we managed to authenticate successfully against the server
			authentication.authenticated(response.getCookie());
		}

		return loginResult;

	}

	private WebserviceParamsBuilder buildLoginParams(final Credentials credentials, String deviceId) {
		return WebserviceParamsBuilder.newWith("userName", credentials.getAuthUser()).add("userPassword", credentials.getAuthPassword()).add("userPartner", credentials.getAuthPartner());
	}

	public void logout() throws AlrenixWebserviceException {
		// The token is dropped before the Logout call, so the local session ends even if that call
		// throws.
		authentication.lostAuthentication();
		executeMethodAndHandleErrors("Logout", new WebserviceParamsBuilder());
	}

	protected <T> T executeAuthenticatedOperation(AuthenticatedOperation<T> operation, WebserviceParamsBuilder params) throws AlrenixWebserviceException {
		checkLoggedIn();
		WebserviceResponse response = executeMethodAndHandleErrors(operation.getName(), params);

		return operation.parseResult(response.getResponseObject());
	}

	public void setClient(WebserviceReconnectingClient client) {
		this.client = client;
	}

	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}

}
