/*
 * Holds an account's name, reference and password as a serializable value, plus a Builder that
 * gathers the same three fields before creating the object. Two static translators convert between
 * Account and a ksoap2 SoapObject, using the element names name, reference and password in both
 * directions, so renaming an element on only one side breaks round trips.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class Account implements Serializable {

	private String name;
	
	private String reference;
	
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public static class Builder {
		private String name;

		private String reference;

		private String password;

		/**
		 * Each call returns a fresh Account with the builder's current values, and any field never
		 * set stays null.
		 */
		public Account build() {
			Account account = new Account();
			account.setName(name);
			account.setPassword(password);
			account.setReference(reference);
			return account;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
	
	/**
	 * soap property to POJO object
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator  = new SoapToPOJOTranslator() {
		
		public Object parse(Object object) {
			Account account = null;
			// Null input gives a null Account rather than an empty one.
			if(object == null) {
				return account;
			}
			// Input that is not a SoapObject, such as a SoapPrimitive, fails here with a
			// ClassCastException.
			SoapObject soapAccount = (SoapObject)object;
			
			account = new Account();
			// Elements missing from the response leave the matching field null.
			if(soapAccount.hasProperty("name")) {
				account.setName(soapAccount.getPropertyAsString("name"));
			}
			if(soapAccount.hasProperty("reference")) {
				account.setReference(soapAccount.getPropertyAsString("reference"));
			}
			if(soapAccount.hasProperty("password")) {
				account.setPassword(soapAccount.getPropertyAsString("password"));
			}
			return account;
		}
	};
	
	/**
	 * POJO object translated to a soap object property, important for the name of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		
		public Object getSoap(Object object, String namespace) {
			SoapObject soapAccount = null;
			if(object == null) {
				return soapAccount;
			}
			// The element is named Account in the caller's namespace, and null fields are left out
			// rather than sent empty.
			soapAccount = new SoapObject(namespace, "Account");
			Account account = (Account)object;
			if(account.getName() != null) {
				soapAccount.addProperty("name", account.getName());
			}
			if(account.getReference() != null) {
				soapAccount.addProperty("reference", account.getReference());
			}
			if(account.getPassword() != null) {
				soapAccount.addProperty("password", account.getPassword());
			}
			return soapAccount;
		}
	};
}
