/*
 * Holds a vehicle's position plus vehicle and driver description texts, and converts it to and
 * from ksoap2 SoapObject trees through two static translators. parse reads each optional property
 * into a new instance and hands the nested position to Position's translator. getSoap writes only
 * the non-null fields back under a VehicleInformation element in the caller's namespace, so absent
 * values stay absent across a round trip.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class VehicleInformation {
	private Position position;
	private String vehicleDescription;
	private String driverDescription;

	/**
	 * Returns null for null input; any other input must be a SoapObject or the cast throws
	 * ClassCastException. A property missing from the SOAP object leaves the matching field null.
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
		@Override
		public Object parse(Object soap) {
			VehicleInformation instance = null;
			if (soap == null) {
				instance = null;
			} else {
				SoapObject soapObject = (SoapObject) soap;
				instance = new VehicleInformation();
				if (soapObject.hasProperty("position")) {
					instance.setPosition((Position) Position.soapToPOJOTranslator.parse(soapObject.getProperty("position")));
				}
				if (soapObject.hasProperty("vehicleDescription")) {
					instance.setVehicleDescription(soapObject.getPropertyAsString("vehicleDescription"));
				}
				if (soapObject.hasProperty("driverDescription")) {
					instance.setDriverDescription(soapObject.getPropertyAsString("driverDescription"));
				}
			}
			return instance;
		}

	};

	/**
	 * Null input yields null; the nested position is serialised with the same namespace, so the
	 * whole tree shares it.
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		@Override
		public Object getSoap(Object object, String namespace) {
			SoapObject soap = null;
			if (object == null) {
				soap = null;
			} else {
				soap = new SoapObject(namespace, "VehicleInformation");
				VehicleInformation entity = (VehicleInformation) object;
				if (entity.getPosition() != null) {
					soap.addProperty("position", Position.POJOtoSoapTranslator.getSoap(entity.getPosition(), namespace));
				}
				if (entity.getVehicleDescription() != null) {
					soap.addProperty("vehicleDescription", entity.getVehicleDescription());
				}
				if (entity.getDriverDescription() != null) {
					soap.addProperty("driverDescription", entity.getDriverDescription());
				}
			}
			return soap;
		}
	};

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public String getVehicleDescription() {
		return vehicleDescription;
	}

	public void setVehicleDescription(String vehicleDescription) {
		this.vehicleDescription = vehicleDescription;
	}

	public String getDriverDescription() {
		return driverDescription;
	}

	public void setDriverDescription(String driverDescription) {
		this.driverDescription = driverDescription;
	}
}
