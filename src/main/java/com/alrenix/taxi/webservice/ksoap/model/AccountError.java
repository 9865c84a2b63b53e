/*
 * Carries a numeric error code and a message for an account call, with translators between it and
 * a ksoap2 SoapObject named AccountError.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class AccountError {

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
			AccountError accountError = null;
			if(object == null) {
				return accountError;
			}
			// Anything other than a SoapObject fails this cast with a ClassCastException.
			SoapObject soapAccountError = (SoapObject)object;
			
			accountError = new AccountError();
			if(soapAccountError.hasProperty("code")) {
				// The code text is parsed as a decimal integer, so "42" becomes 42, non-numeric
				// text throws NumberFormatException, and a missing code leaves 0.
				accountError.setCode(new Integer(soapAccountError.getPropertyAsString("code")));
			}
			if(soapAccountError.hasProperty("message")) {
				accountError.setMessage(soapAccountError.getPropertyAsString("message"));
			}
			return accountError;
		}
	};
	
	/**
	 * POJO object translated to a soap object property, important for the name of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		
		public Object getSoap(Object object, String namespace) {
			SoapObject soapAccountError = null;
			if(object == null) {
				return soapAccountError;
			}
			soapAccountError = new SoapObject(namespace, "AccountError");
			AccountError accountError = (AccountError)object;
			// An int cannot be null, so the code is always written, and an unset code goes out as
			// "0".
			soapAccountError.addProperty("code", String.valueOf(accountError.getCode()));
			if(accountError.getMessage() != null) {
				soapAccountError.addProperty("message", accountError.getMessage());
			}
			return soapAccountError;
		}
	};
}
