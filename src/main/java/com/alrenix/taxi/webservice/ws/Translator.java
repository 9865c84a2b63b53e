/*
 * Converts between ksoap2 SOAP values and plain Java objects by looking up a translator registered
 * for the target or source class. Any failure while converting one value is wrapped in
 * AlrenixWebserviceXMLException, so callers handle a single checked exception type. getPOJOArray
 * builds on getPOJO by converting each child property of a SoapObject in index order.
 */
package com.alrenix.taxi.webservice.ws;

import com.alrenix.taxi.webservice.ksoap.model.RegisteredPOJOToSoapTranslators;
import com.alrenix.taxi.webservice.ksoap.model.RegisteredSoapToPOJOTranslators;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import java.lang.reflect.Array;

import org.ksoap2.serialization.SoapObject;

public class Translator {
	
	@SuppressWarnings("unchecked")
	public static <T> T getPOJO(final Object soap, final Class<T> pojo) throws AlrenixWebserviceXMLException {
		try {
			// A null soap value returns null without a lookup. Otherwise any exception from the
			// lookup or the parse is caught below and reported as an XML error.
			return (soap == null ? null : (T) RegisteredSoapToPOJOTranslators
					.getTranslatorForClass(pojo).parse(soap));
		} catch (Exception ex) {
			throw new AlrenixWebserviceXMLException();
		}
	}

	
	public static Object getSOAP(final Object pojo) throws AlrenixWebserviceXMLException {
		if (pojo == null) {
			return null;
		}
		
		final Class<?> clazz = pojo.getClass();
		try {
			return RegisteredPOJOToSoapTranslators.getTranslatorForClass(clazz)
					.getSoap(pojo, "http://webservice.example/");
		} catch (Exception ex) {
			throw new AlrenixWebserviceXMLException();
		}
	}

	public static <T> T[] getPOJOArray(final SoapObject soapArray, final Class<T> pojo) throws AlrenixWebserviceXMLException {
		final int elementCount = soapArray.getPropertyCount();
		@SuppressWarnings("unchecked")
		final T[] pojos = (T[]) Array.newInstance(pojo, elementCount);
		for (int i = 0; i < elementCount; i++) {
			pojos[i] = getPOJO(soapArray.getProperty(i), pojo);
		}
		return pojos;
	}
}
