/*
 * Carries three optional text fields, identifier, destination and time, and maps them to and from
 * a kSOAP SoapObject named "FlightInfo". Every field is plain text on both sides: parse copies
 * each property that is present, and getSoap writes each field that is non-null. Null input gives
 * null output in both directions.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class FlightInfo {

	private String identifier;
	private String destination;
	/**
	 * Kept as raw text; unlike the Calendar fields elsewhere in this package, it is never parsed
	 * as a date.
	 */
	private String time;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {



		@Override
		public Object parse(Object soap) {

			FlightInfo result = null;

			if (soap == null) {
				result = null;
			} else {
				SoapObject soapObject = (SoapObject) soap;
				result = new FlightInfo();

				// Absent properties leave the field null, which getSoap then omits, so a
				// parse-then-serialize round trip keeps the same set of elements.
				if (soapObject.hasProperty("identifier")) {
					result.setIdentifier(soapObject.getPropertyAsString("identifier"));
				}

				if (soapObject.hasProperty("destination")) {
					result.setDestination(soapObject.getPropertyAsString("destination"));
				}

				if (soapObject.hasProperty("time")) {
					result.setTime(soapObject.getPropertyAsString("time"));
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

				// No field is required here, so an all-null entity serializes to an empty
				// "FlightInfo" element rather than throwing.
				result = new SoapObject(namespace, "FlightInfo");
				FlightInfo entity = (FlightInfo) object;
				if (entity.getIdentifier() != null) {
					result.addProperty("identifier", entity.getIdentifier());
				}
				if (entity.getDestination() != null) {
					result.addProperty("destination", entity.getDestination());
				}
				if (entity.getTime() != null) {
					result.addProperty("time", entity.getTime());
				}

			}

			return result;

		}
	};

}
