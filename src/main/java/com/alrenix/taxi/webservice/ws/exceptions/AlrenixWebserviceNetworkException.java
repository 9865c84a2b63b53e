/*
 * Checked web service exception for network failures; it always carries a message.
 */
package com.alrenix.taxi.webservice.ws.exceptions;

public class AlrenixWebserviceNetworkException extends AlrenixWebserviceException {

	public AlrenixWebserviceNetworkException(String message) {
		super(message);
	}
}
