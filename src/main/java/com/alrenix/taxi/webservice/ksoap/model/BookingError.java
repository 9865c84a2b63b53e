/*
 * Carries a numeric code and a message describing a failed booking, is serializable, and converts
 * to and from a ksoap2 SoapObject named BookingError through its two static translators.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class BookingError implements Serializable {

	private int code;
	
	private String message; 

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * soap property to POJO object
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator  = new SoapToPOJOTranslator() {
		
		public Object parse(Object object) {
			BookingError bookingError = null;
			if(object == null) {
				return bookingError;
			}
			// Non-SoapObject input throws a ClassCastException at this cast.
			SoapObject soapBookingError = (SoapObject)object;
			
			bookingError = new BookingError();
			if(soapBookingError.hasProperty("code")) {
				// Code text such as "7" becomes 7; non-numeric text throws NumberFormatException,
				// and an absent code leaves the field at 0.
				bookingError.setCode(new Integer(soapBookingError.getPropertyAsString("code")));
			}
			if(soapBookingError.hasProperty("message")) {
				bookingError.setMessage(soapBookingError.getPropertyAsString("message"));
			}
			return bookingError;
		}
	};
	
	/**
	 * POJO object translated to a soap object property, important for the name of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		
		public Object getSoap(Object object, String namespace) {
			SoapObject soapBookingError = null;
			if(object == null) {
				return soapBookingError;
			}
			soapBookingError = new SoapObject(namespace, "BookingError");
			BookingError bookingError = (BookingError)object;
			// The code is always sent, as its decimal text, and message is added only when it is
			// non-null.
			soapBookingError.addProperty("code", String.valueOf(bookingError.getCode()));
			if(bookingError.getMessage() != null) {
				soapBookingError.addProperty("message", bookingError.getMessage());
			}
			return soapBookingError;
		}
	};
}
