/*
 * Assembles a KSoapBooking from plain values through chained with* calls followed by build. Each
 * with* call stores or replaces its part. build copies everything into a new booking and orders
 * the addresses as pickup, optional via, then optional destination. It marks the status BOOKED and
 * picks ACCOUNT payment when an account was supplied, otherwise CASH. withGeneralProperties must
 * be called before build, because build needs the pickup date.
 */
package com.alrenix.taxi.webservice.ws;

import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ksoap.model.Position;
import com.alrenix.taxi.webservice.ksoap.model.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BookingParamsBuilder {
	private Date pickupDateTime;
	private String notes;
	/**
	 * Remains 0 if withGeneralProperties is never called.
	 */
	private int numberOfVehicles;
	private String notification;
	private String passengerName;
	private String passengerEmail;
	private String passengerPhone;
	private Address destination;
	private Address via;
	private Address pickup;
	private Preferences preferences;
	private Account account;

	public BookingParamsBuilder withGeneralProperties(final Date pickupDateTime, final String notes, final int numberOfVehicles) {
		this.pickupDateTime = pickupDateTime;
		this.notes = notes;
		this.numberOfVehicles = numberOfVehicles;
		return this;
	}

	public BookingParamsBuilder withPassenger(final String passengerName, final String passengerPhone, final String passengerEmail, final String notification) {
		this.passengerEmail = passengerEmail;
		this.passengerName = passengerName;
		this.passengerPhone = passengerPhone;
		this.notification = notification;
		return this;
	}

	/**
	 * Each call replaces any earlier pickup with a fresh Address and Position rather than editing
	 * the previous one.
	 */
	public BookingParamsBuilder withPickup(final String building, final String street, final String town, final String postcode, final double latitude, final double longitude) {
		pickup = new Address();
		pickup.setPosition(new Position());
		pickup.setBuildingNameorNumber(building);
		pickup.setPostCode(postcode);
		pickup.setStreetName(street);
		pickup.setTownOrDistrict(town);
		pickup.getPosition().setLatitude(latitude);
		pickup.getPosition().setLongitude(longitude);

		return this;
	}

	/**
	 * Same construction as withPickup; the result becomes the last address of the booking.
	 */
	public BookingParamsBuilder withDest(final String building, final String street, final String town, final String postcode, final double latitude, final double longitude) {
		destination = new Address();
		destination.setPosition(new Position());
		destination.setBuildingNameorNumber(building);
		destination.setPostCode(postcode);
		destination.setStreetName(street);
		destination.setTownOrDistrict(town);
		destination.getPosition().setLatitude(latitude);
		destination.getPosition().setLongitude(longitude);

		return this;
	}

	/**
	 * Same construction as withPickup; the result sits between pickup and destination.
	 */
	public BookingParamsBuilder withVia(final String building, final String street, final String town, final String postcode, final double latitude, final double longitude) {
		via = new Address();
		via.setPosition(new Position());
		via.setBuildingNameorNumber(building);
		via.setPostCode(postcode);
		via.setStreetName(street);
		via.setTownOrDistrict(town);
		via.getPosition().setLatitude(latitude);
		via.getPosition().setLongitude(longitude);

		return this;
	}

	/**
	 * Holds a single preference item; a later call replaces the earlier one.
	 */
	public BookingParamsBuilder withPreference(final String preference) {
		preferences = new Preferences();
		preferences.setItem(preference);
		return this;
	}

	public BookingParamsBuilder withAccount(final Account account) {
		this.account = account;
		return this;
	}

	public KSoapBooking build() {
		KSoapBooking ksoapBooking = new KSoapBooking();
		Calendar calendar = new GregorianCalendar();
		// Calendar.setTime dereferences the date, so a null pickupDateTime throws
		// NullPointerException here.
		calendar.setTime(pickupDateTime);
		ksoapBooking.setPickupDateTime(calendar);
		ksoapBooking.setNotes(notes);
		ksoapBooking.setNumberOfVehicles(numberOfVehicles);

		PassengerContact passenger = new PassengerContact();
		passenger.setName(passengerName);
		passenger.setEmail(passengerEmail);
		passenger.setPhone(passengerPhone);
		ksoapBooking.setPassenger(passenger);

		ksoapBooking.setNotification(notification);

		List<Address> addresses = new ArrayList<Address>();
		// Pickup is added as the first address with no check, so withPickup is expected before
		// build.
		addresses.add(pickup);
		// For example pickup plus destination without via gives the two-element array [pickup,
		// destination]; all three give [pickup, via, destination].
		if (via != null) {
			addresses.add(via);
		}
		if (destination != null) {
			addresses.add(destination);
		}
		ksoapBooking.setAddresses(addresses.toArray(new Address[addresses.size()]));

		// Every booking built here starts in the BOOKED status regardless of the other inputs.
		ksoapBooking.setStatus(BookingStatus.BOOKED);

		if (preferences != null) {
			ksoapBooking.setPreferences(preferences);
		}

		// Supplying an account switches payment to ACCOUNT; without one the booking is paid in
		// CASH.
		if (account != null) {
			ksoapBooking.setAccount(account);
			ksoapBooking.setPaymentType(PaymentType.ACCOUNT);
		} else {
			ksoapBooking.setPaymentType(PaymentType.CASH);
		}

		return ksoapBooking;
	}
}
