/*
 * Wraps the outcome of one booking call: a success flag plus an optional BookingError and
 * BookingInformation. It converts to and from a ksoap2 SoapObject named BookingResult, and hands
 * the nested error and information elements to those classes' translators.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class BookingResult implements Serializable {

	private boolean success;

	private BookingError error;

	private BookingInformation information;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public BookingError getError() {
		return error;
	}

	public void setError(BookingError error) {
		this.error = error;
	}

	public BookingInformation getInformation() {
		return information;
	}

	public void setInformation(BookingInformation information) {
		this.information = information;
	}

	/**
	 * soap property to POJO object
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {

		public Object parse(Object object) {
			BookingResult bookingResult = null;
			if (object == null) {
				return bookingResult;
			}
			SoapObject soapBookingResult = (SoapObject) object;

			bookingResult = new BookingResult();
			if (soapBookingResult.hasProperty("success")) {
				// Boolean parsing gives true only for "true" in any letter case, so "1" or "yes"
				// gives false; a missing element also leaves false.
				bookingResult.setSuccess(new Boolean(soapBookingResult
						.getPropertyAsString("success")));
			}
			if (soapBookingResult.hasProperty("error")) {
				// The error element is parsed by BookingError's translator and cast back to
				// BookingError.
				bookingResult.setError((BookingError) BookingError.soapToPOJOTranslator
						.parse(soapBookingResult.getProperty("error")));
			}
			if (soapBookingResult.hasProperty("information")) {
				// Parsed information may lack a status, since BookingInformation's parse does not
				// require one.
				bookingResult.setInformation((BookingInformation) BookingInformation.soapToPOJOTranslator.
				        parse(soapBookingResult.getProperty("information")));
			}
			return bookingResult;
		}
	};

	/**
	 * POJO object translated to a soap object property, important for the name
	 * of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {

		public Object getSoap(Object object, String namespace) {
			SoapObject soapBookingResult = null;
			if (object == null) {
				return soapBookingResult;
			}
			soapBookingResult = new SoapObject(namespace, "BookingResult");
			BookingResult bookingResult = (BookingResult) object;
			// The flag is always sent, as "true" or "false".
			soapBookingResult.addProperty("success", String.valueOf(bookingResult.isSuccess()));
			if (bookingResult.getError() != null) {
				soapBookingResult.addProperty("error", BookingError.POJOtoSoapTranslator.getSoap(
						bookingResult.getError(), namespace));
			}
			if (bookingResult.getInformation() != null) {
				// If the information has a null status, its translator throws a RuntimeException
				// that escapes this method.
				soapBookingResult.addProperty("information", BookingInformation.POJOtoSoapTranslator.getSoap(
				        bookingResult.getInformation(), namespace));
			}
			return soapBookingResult;
		}
	};
}
