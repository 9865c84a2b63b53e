/*
 * Checked exception for an invalid user session, always carrying the same fixed message.
 */
package com.alrenix.taxi.webservice.ws.exceptions;

public class AlrenixWebserviceNotAuthenticatedException extends
		AlrenixWebserviceException {

	public AlrenixWebserviceNotAuthenticatedException() {
		super("Cannot authenticate on the server. Invalid user session.");
	}
}
