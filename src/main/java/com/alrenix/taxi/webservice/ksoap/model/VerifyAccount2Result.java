/*
 * Carries the outcome of an account verification call: a success flag, account name, profile
 * password and an optional AccountError. Two static translators convert it to and from ksoap2
 * SoapObjects. parse fills a new instance from whichever properties are present and hands the
 * error to AccountError's translator; getSoap emits the reverse under a VerifyAccount2Result
 * element.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class VerifyAccount2Result {

	/**
	 * Stays false when the SOAP response has no success property.
	 */
	private boolean success;
	private String accountName;
	private String profilePassword;
	private AccountError error;

	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
		@Override
		public Object parse(Object soap) {
			VerifyAccount2Result instance = null;
			if (soap == null) {
				instance = null;
			} else {
				SoapObject soapObject = (SoapObject) soap;
				instance = new VerifyAccount2Result();
				if (soapObject.hasProperty("profilePassword")) {
					instance.setProfilePassword(soapObject.getPropertyAsString("profilePassword"));
				}
				if (soapObject.hasProperty("accountName")) {
					instance.setAccountName(soapObject.getPropertyAsString("accountName"));
				}
				if (soapObject.hasProperty("success")) {
					// The Boolean string constructor yields true only for "true" in any letter
					// case, so "1" or "yes" become false.
					instance.setSuccess(new Boolean(soapObject.getPropertyAsString("success")));
				}
				if (soapObject.hasProperty("error")) {
					instance.setError((AccountError) AccountError.soapToPOJOTranslator.parse(soapObject.getProperty("error")));
				}
			}
			return instance;
		}

	};

	/**
	 * Null input yields null; a non-null input must be a VerifyAccount2Result or the cast throws
	 * ClassCastException.
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		@Override
		public Object getSoap(Object object, String namespace) {
			SoapObject soap = null;
			if (object == null) {
				soap = null;
			} else {
				soap = new SoapObject(namespace, "VerifyAccount2Result");
				VerifyAccount2Result entity = (VerifyAccount2Result) object;
				// Written every time, as "true" or "false", because the primitive field cannot be
				// null, unlike the optional properties below.
				soap.addProperty("success", String.valueOf(entity.isSuccess()));
				if (entity.getProfilePassword() != null) {
					soap.addProperty("profilePassword", entity.getProfilePassword());
				}
				if (entity.getAccountName() != null) {
					soap.addProperty("accountName", entity.getAccountName());
				}
				if (entity.getError() != null) {
					soap.addProperty("error", AccountError.POJOtoSoapTranslator.getSoap(entity.getError(), namespace));
				}
			}
			return soap;
		}
	};

	public AccountError getError() {
		return error;
	}

	public void setError(AccountError error) {
		this.error = error;
	}

	public String getProfilePassword() {
		return profilePassword;
	}

	public void setProfilePassword(String profilePassword) {
		this.profilePassword = profilePassword;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
