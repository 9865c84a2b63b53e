/*
 * Holds a booking's id, status, assigned vehicle and last update time, and converts it to and from
 * kSOAP SoapObject trees. The parse translator reads each property only when it is present. It
 * hands the nested status and vehicle to those types' own static translators and turns the ISO
 * 8601 date-time text into a Calendar. The getSoap translator reverses this under the element name
 * "BookingStatusExtended" and refuses an entity lacking status or lastUpdateTime. Both translators
 * are stateless shared instances and return null for null input.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.SoapObject;

public class BookingStatusExtended {

	private String id;
	private BookingStatus status;
	private VehicleInformation vehicle;
	/**
	 * Stored as a Calendar, but sent on the wire as ISO 8601 date-time text.
	 */
	private Calendar lastUpdateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BookingStatus getStatus() {
		return status;
	}

	public void setStatus(BookingStatus status) {
		this.status = status;
	}

	public VehicleInformation getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleInformation vehicle) {
		this.vehicle = vehicle;
	}

	public Calendar getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Calendar lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {

		// Wraps the parsed instant in a GregorianCalendar built with the JVM's default time zone
		// and locale, so field reads such as HOUR depend on that default while the instant itself
		// is preserved.
		private Calendar getCalendarFromDate(Date date) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			return gc;
		}
		

		@Override
		public Object parse(Object soap) {

			BookingStatusExtended result = null;

			if (soap == null) {
				result = null;
			} else {
				// The cast throws ClassCastException if the property came back as anything other
				// than a SoapObject, for example a SoapPrimitive.
				SoapObject soapObject = (SoapObject) soap;
				result = new BookingStatusExtended();

				if (soapObject.hasProperty("id")) {
					result.setId(soapObject.getPropertyAsString("id"));
				}

				if (soapObject.hasProperty("status")) {
					// Nested elements are parsed by the member type's own translator, so a change
					// to the BookingStatus wire format stays inside that class.
					result.setStatus((BookingStatus) BookingStatus.soapToPOJOTranslator.parse(soapObject.getProperty("status")));
				}

				if (soapObject.hasProperty("vehicle")) {
					result.setVehicle((VehicleInformation) VehicleInformation.soapToPOJOTranslator.parse(soapObject.getProperty("vehicle")));
				}

				if (soapObject.hasProperty("lastUpdateTime")) {
					// The string is parsed with IsoDate.DATE_TIME, so it must carry both date and
					// time, and the result is converted to a Calendar by the helper above.
					result.setLastUpdateTime(this.getCalendarFromDate(IsoDate.stringToDate(soapObject.getPropertyAsString("lastUpdateTime"), IsoDate.DATE_TIME)));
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

				result = new SoapObject(namespace, "BookingStatusExtended");
				BookingStatusExtended entity = (BookingStatusExtended) object;
				
				// Both required fields are checked before any property is added, so a missing one
				// throws and the partly built SoapObject is discarded rather than returned.
				if (entity.getStatus() == null) {
					throw new RuntimeException("status in type BookingStatusExtended cannot be empty according to XSD");
				}
				
				if (entity.getLastUpdateTime()  == null) {
					throw new RuntimeException("lastUpdateTime in type BookingStatusExtended cannot be empty according to XSD");
				}
				
				if (entity.getId() != null) {
					result.addProperty("id", entity.getId());
				}
				
				if (entity.getStatus() != null) {
					result.addProperty("status", BookingStatus.POJOtoSoapTranslator.getSoap(entity.getStatus(),namespace));
				}
				
				if (entity.getVehicle() != null) {
					result.addProperty("vehicle", VehicleInformation.POJOtoSoapTranslator.getSoap(entity.getVehicle(),namespace));
				}
				
				if (entity.getLastUpdateTime() != null) {
					// Calendar.getTime() yields the instant, which is written back as ISO 8601
					// date-time text, the same form parse expects.
					result.addProperty("lastUpdateTime", IsoDate.dateToString(entity.getLastUpdateTime().getTime(),IsoDate.DATE_TIME));
				}

			}

			return result;

		}
	};

}
