/*
 * Converts a Booking into the KSoapBooking sent to the web service, and rebuilds a Booking from a
 * stored BookingDAO. The outgoing path copies each field into KSoapBooking.Builder. It turns the
 * DateTime into a Calendar and puts an empty address in place of a missing destination. The
 * incoming path starts from a fresh Booking and fills in only the addresses, the preference and
 * the notes.
 */
package com.alrenix.taxi.booking.model.converter;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ksoap.model.Preferences;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class BookingConverter {

	/**
	 * Convert booking to KSoapBooking
	 * 
	 * @param booking
	 * @return
	 */
	public static KSoapBooking convertToKSoapBooking(Booking booking) {
		KSoapBooking.Builder builder = new KSoapBooking.Builder();
		builder.setWhen(retrieveWhen(booking));
		// The payment method goes through its string form: getPaymentMethod returns the
		// upper-cased enum name, which fromString parses back into a PaymentType.
		PaymentType paymentMethod = PaymentType.fromString(booking.getPaymentMethod());
		builder.setPaymentType(paymentMethod);
		// This check runs before the addresses reach the builder, so setEmptyPostCode is applied
		// to them before they are sent.
		if(TaxiApplication.getContext().getResources().getString(R.string.country_code).equals("ES")){
			Address.setEmptyPostCode(booking.getFrom());
			Address.setEmptyPostCode(booking.getTo());
			Address.setEmptyPostCode(booking.getVia());
		}
		builder.setFrom(booking.getFrom());
		// Only the destination is replaced when null; from and via are passed as they are, null
		// included.
		builder.setTo(getTo(booking));
		builder.setVia(booking.getVia());
		Preferences preferences = new Preferences();
		preferences.setItem(booking.getCurrentPreference());
		builder.setPreferences(preferences);
		builder.setNotes(booking.getNotes());
		builder.setAccount(booking.getAccount());
		builder.setPassenger(booking.getPassengerContact());
		return builder.build();
	}

	private static Calendar retrieveWhen(Booking booking) {
		DateTime when = booking.getWhen();
		// A missing time gives a null Calendar rather than an exception; the Calendar keeps the
		// DateTime's zone, and Locale.UK sets its locale.
		return when != null ? when.toCalendar(Locale.UK) : null;
	}

	private static Address getTo(Booking booking) {
		Address to = booking.getTo();
		if (to == null) 
			to = Address.getEmptyAddress();
			
		return to;
	}

	public static Booking convertToModelBooking(BookingDAO bookingDao) {
		// The context constructor loads the preference list from resources and sets the payment to
		// UNSET; the time, payment, account and contact are not copied from the DAO, so they keep
		// those starting values.
		Booking booking = Booking.getInstance(TaxiApplication.getContext());
		booking.setFrom(AddressUtils.convertAddressDAOToModelAddress(bookingDao.fromAddress));
		booking.setTo(AddressUtils.convertAddressDAOToModelAddress(bookingDao.toAddress));
		booking.setVia(AddressUtils.convertAddressDAOToModelAddress(bookingDao.viaAddress));
		booking.setCurrentPreference(bookingDao.preferences);
		booking.setNotes(bookingDao.notes);
		return booking;
	}
}
