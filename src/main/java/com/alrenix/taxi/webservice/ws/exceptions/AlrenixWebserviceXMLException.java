/*
 * Checked exception for malformed or untranslatable responses, always carrying one fixed message.
 */
package com.alrenix.taxi.webservice.ws.exceptions;

public class AlrenixWebserviceXMLException extends AlrenixWebserviceException {

	private static final String XML_ERROR_IN_RESPONSE = "Error: Error";

	public AlrenixWebserviceXMLException() {
		super(XML_ERROR_IN_RESPONSE);
	}
}
