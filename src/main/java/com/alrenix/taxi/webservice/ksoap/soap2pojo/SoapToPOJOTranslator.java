/*
 * Converts a parsed SOAP value back into a model object.
 */
package com.alrenix.taxi.webservice.ksoap.soap2pojo;

public interface SoapToPOJOTranslator {
	public Object parse(Object soap);
}
