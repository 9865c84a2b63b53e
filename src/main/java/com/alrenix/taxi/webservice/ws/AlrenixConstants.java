/*
 * Namespace given to the SOAP objects the webservice client builds.
 */
package com.alrenix.taxi.webservice.ws;

public interface AlrenixConstants {
	public static final String NAMESPACE = "http://cabservice.example/";
}
