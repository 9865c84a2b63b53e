/*
 * Holds a booking's full record and converts it to and from kSOAP SoapObject trees. The record
 * covers ids, status, pickup time, passenger, ordered addresses, flight, notes, vehicle count,
 * preferences, vehicle, price, payment and client reference. parse reads only the properties
 * present, hands nested types to their own static translators and parses the addresses array
 * element by element. getSoap writes under the element name "Booking", skips null fields and
 * requires status and paymentType. The nested Builder assembles a request, turning up to three
 * stops into the addresses array and defaulting status, so its result passes the status check.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class KSoapBooking {

	private String id;
	private String jobNumber;
	private BookingStatus status;
	/**
	 * Exchanged as ISO 8601 date-time text; the Builder fills it from its when field.
	 */
	private Calendar pickupDateTime;
	private PassengerContact passenger;
	/**
	 * Ordered stops; the Builder puts them in from, via, to order.
	 */
	private Address[] addresses;
	private FlightInfo flightInfo;
	private String notes;
	/**
	 * A primitive, so it is 0 unless set or parsed, and it is always serialized.
	 */
	private int numberOfVehicles;
	private Preferences preferences;
	private VehicleInformation vehicle;
	private Price price;
	private PaymentType paymentType;
	private Account account;
	private Payment payment;
	private String clientReference;
	private String notification;

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public BookingStatus getStatus() {
		return status;
	}

	public void setStatus(BookingStatus status) {
		this.status = status;
	}

	public Calendar getPickupDateTime() {
		return pickupDateTime;
	}

	public void setPickupDateTime(Calendar pickupDateTime) {
		this.pickupDateTime = pickupDateTime;
	}

	public PassengerContact getPassenger() {
		return passenger;
	}

	public void setPassenger(PassengerContact passenger) {
		this.passenger = passenger;
	}

	public Address[] getAddresses() {
		return addresses;
	}

	public void setAddresses(Address[] addresses) {
		this.addresses = addresses;
	}

	public FlightInfo getFlightInfo() {
		return flightInfo;
	}

	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getNumberOfVehicles() {
		return numberOfVehicles;
	}

	public void setNumberOfVehicles(int numberOfVehicles) {
		this.numberOfVehicles = numberOfVehicles;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	public VehicleInformation getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleInformation vehicle) {
		this.vehicle = vehicle;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public String getClientReference() {
		return clientReference;
	}

	public void setClientReference(String clientReference) {
		this.clientReference = clientReference;
	}

	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {

		// Builds a GregorianCalendar in the JVM's default time zone holding the parsed instant.
		private Calendar getCalendarFromDate(Date date) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			return gc;
		}

		@Override
		public Object parse(Object soap) {

			KSoapBooking result = null;

			if (soap == null) {
				result = null;
			} else {
				SoapObject soapObject = (SoapObject) soap;
				result = new KSoapBooking();

				if (soapObject.hasProperty("id")) {
					result.setId(soapObject.getPropertyAsString("id"));
				}

				if (soapObject.hasProperty("jobNumber")) {
					result.setJobNumber(soapObject.getPropertyAsString("jobNumber"));
				}

				if (soapObject.hasProperty("status")) {
					result.setStatus((BookingStatus) BookingStatus.soapToPOJOTranslator.parse(soapObject.getProperty("status")));
				}

				if (soapObject.hasProperty("pickupDateTime")) {
					result.setPickupDateTime(this.getCalendarFromDate(IsoDate.stringToDate(soapObject.getPropertyAsString("pickupDateTime"), IsoDate.DATE_TIME)));
				}

				if (soapObject.hasProperty("passenger")) {
					result.setPassenger((PassengerContact) PassengerContact.soapToPOJOTranslator.parse(soapObject.getProperty("passenger")));
				}

				if (soapObject.hasProperty("addresses")) {
					// The addresses element is a container whose children are Address elements,
					// parsed in position order so the stop order survives.
					SoapObject array = (SoapObject) soapObject.getProperty("addresses");
					Address[] res = new Address[array.getPropertyCount()];
					for (int i = 0; i < array.getPropertyCount(); i++) {
						res[i] = (Address) Address.soapToPOJOTranslator.parse(array.getProperty(i));
						result.setAddresses(res);

					}

				}

				if (soapObject.hasProperty("flightInfo")) {
					result.setFlightInfo((FlightInfo) FlightInfo.soapToPOJOTranslator.parse(soapObject.getProperty("flightInfo")));
				}

				if (soapObject.hasProperty("notes")) {
					result.setNotes(soapObject.getPropertyAsString("notes"));
				}

				if (soapObject.hasProperty("numberOfVehicles")) {
					// Integer.valueOf throws NumberFormatException if the text isn't a decimal
					// int, which aborts the whole parse.
					result.setNumberOfVehicles(Integer.valueOf(soapObject.getPropertyAsString("numberOfVehicles")).intValue());
				}

				if (soapObject.hasProperty("preferences")) {
					result.setPreferences((Preferences) Preferences.soapToPOJOTranslator.parse(soapObject.getProperty("preferences")));
				}

				if (soapObject.hasProperty("vehicle")) {
					result.setVehicle((VehicleInformation) VehicleInformation.soapToPOJOTranslator.parse(soapObject.getProperty("vehicle")));
				}

				if (soapObject.hasProperty("price")) {
					result.setPrice((Price) Price.soapToPOJOTranslator.parse(soapObject.getProperty("price")));
				}

				if (soapObject.hasProperty("paymentType")) {
					result.setPaymentType((PaymentType) PaymentType.soapToPOJOTranslator.parse(soapObject.getProperty("paymentType")));
				}

				if (soapObject.hasProperty("account")) {
					result.setAccount((Account) Account.soapToPOJOTranslator.parse(soapObject.getProperty("account")));
				}

				if (soapObject.hasProperty("payment")) {
					result.setPayment((Payment) Payment.soapToPOJOTranslator.parse(soapObject.getProperty("payment")));
				}

				if (soapObject.hasProperty("clientReference")) {
					result.setClientReference(soapObject.getPropertyAsString("clientReference"));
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

				// The element name is "Booking", not the Java class name, so the receiving side
				// sees the schema's type name.
				result = new SoapObject(namespace, "Booking");
				KSoapBooking entity = (KSoapBooking) object;

				// These required-field checks run before anything is added, so a missing status or
				// paymentType throws and no partial SoapObject escapes.
				if (entity.getStatus() == null) {
					throw new RuntimeException("status in type Booking cannot be empty according to XSD");
				}

				if (entity.getPaymentType() == null) {
					throw new RuntimeException("paymentType in type Booking cannot be empty according to XSD");
				}

				if (entity.getId() != null) {
					result.addProperty("id", entity.getId());
				}

				if (entity.getJobNumber() != null) {
					result.addProperty("jobNumber", entity.getJobNumber());
				}

				if (entity.getStatus() != null) {
					result.addProperty("status", BookingStatus.POJOtoSoapTranslator.getSoap(entity.getStatus(), namespace));
				}

				if (entity.getPickupDateTime() != null) {
					result.addProperty("pickupDateTime", IsoDate.dateToString(entity.getPickupDateTime().getTime(), IsoDate.DATE_TIME));
				}

				if (entity.getPassenger() != null) {
					result.addProperty("passenger", PassengerContact.POJOtoSoapTranslator.getSoap(entity.getPassenger(), namespace));
				}

				if (entity.getAddresses() != null) {
					// Each Address is serialized by its own translator into an unnamed entry of an
					// "ArrayOfAddress" container, keeping array order.
					SoapObject array = new SoapObject(namespace, "ArrayOfAddress");
					for (Address singleItem : entity.getAddresses()) {
						PropertyInfo pi = new PropertyInfo();
						pi.setValue(Address.POJOtoSoapTranslator.getSoap(singleItem, namespace));
						array.addProperty(pi);

					}
					result.addProperty("addresses", array);
				}

				if (entity.getFlightInfo() != null) {
					result.addProperty("flightInfo", FlightInfo.POJOtoSoapTranslator.getSoap(entity.getFlightInfo(), namespace));
				}

				if (entity.getNotes() != null) {
					result.addProperty("notes", entity.getNotes());
				}

				// Sent even when it was never set, as "0".
				result.addProperty("numberOfVehicles", String.valueOf(entity.getNumberOfVehicles()));

				if (entity.getPreferences() != null) {
					result.addProperty("preferences", Preferences.POJOtoSoapTranslator.getSoap(entity.getPreferences(), namespace));
				}

				if (entity.getVehicle() != null) {
					result.addProperty("vehicle", VehicleInformation.POJOtoSoapTranslator.getSoap(entity.getVehicle(), namespace));
				}

				if (entity.getPrice() != null) {
					result.addProperty("price", Price.POJOtoSoapTranslator.getSoap(entity.getPrice(), namespace));
				}

				if (entity.getPaymentType() != null) {
					result.addProperty("paymentType", PaymentType.POJOtoSoapTranslator.getSoap(entity.getPaymentType(), namespace));
				}

				if (entity.getAccount() != null) {
					result.addProperty("account", Account.POJOtoSoapTranslator.getSoap(entity.getAccount(), namespace));
				}

				if (entity.getPayment() != null) {
					result.addProperty("payment", Payment.POJOtoSoapTranslator.getSoap(entity.getPayment(), namespace));
				}

				if (entity.getClientReference() != null) {
					result.addProperty("clientReference", entity.getClientReference());
				}

				if(entity.getNotification() != null) {
					result.addProperty("notification", entity.getNotification());
				}


			}

			return result;

		}
	};

	/**
	 * Fluent assembler for outgoing bookings: every setter stores a reference and returns this,
	 * and build copies those references into a new KSoapBooking, so repeated build calls share the
	 * same nested objects.
	 */
	public static class Builder {

		/**
		 * The from, via and to stops exist only here; build folds them into the booking's
		 * addresses array.
		 */
		private Address from;
		private Address via;
		private Address to;
		/**
		 * Becomes the booking's pickupDateTime.
		 */
		private Calendar when;
		private PassengerContact passenger;
		private String notes;
		private Preferences preferences;
		private String id;
		private String jobNumber;
		private Account account;
		private String notification;
		private int numberOfVehicles;
		private Payment payment;
		private PaymentType paymentType;
		private String clientReference;
		private FlightInfo flightInfo;
		private BookingStatus status;
		private VehicleInformation vehicle;
		private Price price;

		public Builder setFrom(Address from) {
			this.from = from;
			return this;
		}

		public Builder setVia(Address via) {
			this.via = via;
			return this;
		}

		public Builder setTo(Address to) {
			this.to = to;
			return this;
		}

		public Builder setWhen(Calendar when) {
			this.when = when;
			return this;
		}

		public Builder setPassenger(PassengerContact passenger) {
			this.passenger = passenger;
			return this;
		}

		public Builder setNotes(String notes) {
			this.notes = notes;
			return this;
		}

		public Builder setPreferences(Preferences preferences) {
			this.preferences = preferences;
			return this;
		}

		public Builder setAccount(Account account) {
			this.account = account;
			return this;
		}

		public Builder setNotification(String notification) {
			this.notification = notification;
			return this;
		}

		public Builder setNumberOfVehicles(int numberOfVehicles) {
			this.numberOfVehicles = numberOfVehicles;
			return this;
		}

		public Builder setPayment(Payment payment) {
			this.payment = payment;
			return this;
		}

		public Builder setPaymentType(PaymentType paymentType) {
			this.paymentType = paymentType;
			return this;
		}

		public Builder setClientReference(String clientReference) {
			this.clientReference = clientReference;
			return this;
		}

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setJobNumber(String jobNumber) {
			this.jobNumber = jobNumber;
			return this;
		}

		public Builder setStatus(BookingStatus status) {
			this.status = status;
			return this;
		}

		public Builder setFlightInfo(FlightInfo flightInfo) {
			this.flightInfo = flightInfo;
			return this;
		}

		public Builder setVehicle(VehicleInformation vehicle) {
			this.vehicle = vehicle;
			return this;
		}

		public Builder setPrice(Price price) {
			this.price = price;
			return this;
		}

		/**
		 * Produces a new KSoapBooking on each call without validating input, so a missing
		 * paymentType only surfaces later, when getSoap throws.
		 */
		public KSoapBooking build() {

			KSoapBooking ksoapBooking = new KSoapBooking();
			ksoapBooking.setPickupDateTime(when);
			List<Address> addresses = new ArrayList<Address>();
			// The from stop is always placed first, and via and to are appended only when
			// non-null. For example, from and to with no via give a two-element array {from, to}.
			addresses.add(from);
			if (via != null) {
				addresses.add(via);
			}
			if (to != null) {
				addresses.add(to);
			}
			// toArray with a presized array returns that exact array, so its length equals the
			// number of stops kept.
			ksoapBooking.setAddresses(addresses.toArray(new Address[addresses.size()]));
			ksoapBooking.setPreferences(preferences);
			ksoapBooking.setNotes(notes);
			ksoapBooking.setPaymentType(paymentType);
			ksoapBooking.setPayment(payment);
			ksoapBooking.setPassenger(passenger);
			ksoapBooking.setAccount(account);
			ksoapBooking.setNotification(notification);
			ksoapBooking.setNumberOfVehicles(numberOfVehicles);
			ksoapBooking.setId(id);
			ksoapBooking.setClientReference(clientReference);
			ksoapBooking.setJobNumber(jobNumber);
			ksoapBooking.setFlightInfo(flightInfo);
			// Falls back to BookingStatus.UNKNOWN when no status was given, so a built booking
			// never fails getSoap's status check.
			ksoapBooking.setStatus(status == null ? BookingStatus.UNKNOWN : status);
			ksoapBooking.setVehicle(vehicle);
			ksoapBooking.setPrice(price);

			return ksoapBooking;

		}

	}

}
