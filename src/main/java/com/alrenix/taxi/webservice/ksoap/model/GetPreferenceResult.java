/*
 * Represents an account call's outcome, a success flag, an optional AccountError and an array of
 * preference strings, and maps it to and from kSOAP SoapObjects. Parsing reads success as boolean
 * text, delegates error to AccountError's translator, and reads preference as a child SoapObject
 * whose children are read by index as strings. Serialization always writes success and wraps the
 * strings in an "ArrayOfString" element of unnamed primitive entries.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetPreferenceResult {

	private AccountError error;
	/**
	 * A primitive, so it is false when the response has no success element.
	 */
	private boolean success;
	private String[] preference;

		public AccountError getError() {
		return error;
	}

	public void setError(AccountError error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String[] getPreference() {
		return preference;
	}

	public void setPreference(String[] preference) {
		this.preference = preference;
	}

	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {

		@Override
		public Object parse(Object soap) {

			GetPreferenceResult result = null;

			if (soap == null) {
				result = null;
			} else {
				SoapObject soapObject = (SoapObject) soap;
				result = new GetPreferenceResult();

				if (soapObject.hasProperty("success")) {
					// Boolean(String) is true only for "true" in any letter case, so any other
					// text, including "1", becomes false.
					result.setSuccess(new Boolean(soapObject.getPropertyAsString("success")).booleanValue());
				}

				if (soapObject.hasProperty("error")) {
					result.setError((AccountError) AccountError.soapToPOJOTranslator.parse(soapObject.getProperty("error")));
				}

				if (soapObject.hasProperty("preference")) {
					// The preference element is a container whose children are the individual
					// strings, read by position so their order is kept.
					SoapObject array = (SoapObject) soapObject.getProperty("preference");
					String[] res = new String[array.getPropertyCount()];
					for (int i = 0; i < array.getPropertyCount(); i++) {
						res[i] = array.getPropertyAsString(i);
						result.setPreference(res);

					}
					
				}

			}

			return result;
		}

	};

	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {

		public Object getSoap(Object object, String namespace) {

			SoapObject result = null;

			if (object == null) {
				result = null;
			} else {

				result = new SoapObject(namespace, "GetPreferenceResult");
				GetPreferenceResult entity = (GetPreferenceResult) object;

				// Written unconditionally because a primitive boolean can't be null, giving "true"
				// or "false".
				result.addProperty("success", String.valueOf(entity.isSuccess()));

				if (entity.getError() != null) {
					result.addProperty("error", AccountError.POJOtoSoapTranslator.getSoap(entity.getError(), namespace));
				}
				
				if (entity.getPreference() != null) {
					// Each string becomes an unnamed PropertyInfo holding a SoapPrimitive, so the
					// container's children keep the array order. For example, {"a","b"} yields an
					// ArrayOfString with two children.
					SoapObject array = new SoapObject(namespace, "ArrayOfString");
					for (String singleItem : entity.getPreference()) {
						PropertyInfo pi = new PropertyInfo();
						pi.setValue(new SoapPrimitive(namespace, null, singleItem));
						array.addProperty(pi);

					}
					result.addProperty("preference", array);
				}

			}

			return result;

		}
	};

}
