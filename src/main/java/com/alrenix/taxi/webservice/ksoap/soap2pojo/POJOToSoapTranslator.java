/*
 * Converts a model object into a SOAP value within a namespace.
 */
package com.alrenix.taxi.webservice.ksoap.soap2pojo;

public interface POJOToSoapTranslator {
	public Object getSoap(Object object, String namespace);
}
