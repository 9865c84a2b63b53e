/*
 * Enumerates booking states and converts each one to and from the plain-text SOAP value, which is
 * sent as a SoapPrimitive named BookingStatus.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapPrimitive;

public enum BookingStatus {
	
	UNKNOWN,
	BOOKED,
	DESPATCHED,
	DONE,
	CANCELLED;

	/**
	 * soap property to POJO object
	 */
	public static SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
		
		public Object parse(Object object) {
			BookingStatus result = null;
			if(object == null) {
				return result;
			}
			// The SOAP value arrives as a primitive whose text form is the status name.
			String value = object.toString();
			// valueOf matches the exact constant name, so "BOOKED" gives BOOKED while "Booked"
			// throws IllegalArgumentException.
			result = BookingStatus.valueOf(value);
			return result;
		}
	};

	/**
	 * POJO object translated to a soap object property
	 */
	public static POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		
		public Object getSoap(Object object, String namespace) {
			if(object == null) {
				return null;
			}
			// The written text is the constant's name, which parse reads straight back to the same
			// constant.
			return new SoapPrimitive(namespace, "BookingStatus", object.toString());
		}
	};
}
