package com.alrenix.taxi.booking.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

import org.joda.time.DateTime;

/**
 * Parcelable model of a booking being edited; travels between screens and saved state under
 * BOOKING_PERSISTENCE_KEY.
 */
public class Booking implements Parcelable {

	public static final String BOOKING_PERSISTENCE_KEY = Booking.class.getCanonicalName() + "_bookingPersistence";	
	
	@SuppressWarnings("rawtypes")
	public static final Creator<Booking> CREATOR = new Creator() {
		public Booking createFromParcel(Parcel source) {
			return new Booking(source);
		}

		public Booking[] newArray(int size) {
			return new Booking[size];
		}
	};
	/**
	 * The time and date of booking.
	 */
	private DateTime when;

	/**
	 * The origin.
	 */
	private Address from;

	/**
	 * The via location.
	 */
	private Address via;

	/**
	 * The destination.
	 */
	private Address to;

	/**
	 * The passenger's preferences
	 */
	private String currentPreference;

	/**
	 * The list of preferences
	 */
	private String[] preferences;

	/**
	 * Passenger's notes.
	 */
	private String notes = "";

	/**
	 * Booking's payment method.
	 */
	private PaymentType paymentMethod;

	/**
	 * The passenger contact
	 */
	private PassengerContact passengerContact;

	/**
	 * The account
	 */
	private Account account;
	
	private boolean preferencesFetched = false;

	/**
	 * Basic constructor.
	 */
	private Booking(Context context) {
		Resources res = context.getResources();
		this.preferences = res.getStringArray(R.array.preferences_list);
		this.paymentMethod = PaymentType.UNSET;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other misreads every later field.
	 */
	private Booking(Parcel parcel) {
		when = (DateTime) parcel.readSerializable();
		from = (Address) parcel.readSerializable();
		to = (Address) parcel.readSerializable();
		via = (Address) parcel.readSerializable();
		currentPreference = parcel.readString();
		notes = parcel.readString();
		// The payment type travels as its enum name and is rebuilt through PaymentType.fromString,
		// so the name must round-trip through fromString.
		paymentMethod = PaymentType.fromString(parcel.readString());
		passengerContact = (PassengerContact) parcel.readSerializable();
		account = (Account) parcel.readSerializable();
		// Preferences are read after the serializable fields, matching their position in
		// writeToParcel.
		preferences = parcel.createStringArray();
		preferencesFetched = parcel.readByte() != 0;
	}
	
	/**
	 * Basic constructor.
	 * 
	 * @param when
	 *            The time and date of booking.
	 * @param from
	 *            The origin.
	 * @param to
	 *            The destination.
	 */
	public Booking(DateTime when, Address from, Address to, Address via,
			String notes, String currentPreference, PaymentType paymentMethod) {
		super();
		this.when = when;
		this.from = from;
		this.to = to;
		this.via = via;
		this.notes = notes;
		this.currentPreference = currentPreference;
		this.paymentMethod = paymentMethod;
	}

	public static Booking getInstance(Context context) {
		return new Booking(context);
	}

	/**
	 * Returns null when the bundle holds no booking under BOOKING_PERSISTENCE_KEY.
	 */
	private static Booking getInstance(Bundle bundle) {
		return bundle.getParcelable(Booking.BOOKING_PERSISTENCE_KEY);
	}

	
	/**
	 * Fragment arguments win over saved state; saved state is only consulted when there are no
	 * arguments at all. Falls back to a fresh resource-backed booking when neither yields one.
	 */
	public static Booking getInstance(Context context, Bundle receivedArgs, Bundle savedInstanceState) {
		Booking booking = null;
		if(receivedArgs != null) { 
			booking = Booking.getInstance(receivedArgs);
		}else if(savedInstanceState != null) {
			booking = Booking.getInstance(savedInstanceState);
		}
		if(booking == null) {
			booking = Booking.getInstance(context);
		}	
		return booking;
	}	
	
	public Address getFrom() {
		return from;
	}

	public void setFrom(Address from) {
		this.from = from;
	}

	public Address getVia() {
		return via;
	}

	public void setVia(Address via) {
		this.via = via;
	}

	public DateTime getWhen() {
		return when;
	}

	public void setWhen(DateTime when) {
		this.when = when;
	}

	public Address getTo() {
		return to;
	}

	public void setTo(Address to) {
		this.to = to;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCurrentPreference() {
		return currentPreference;
	}

	public void setCurrentPreference(String currentPreference) {
		this.currentPreference = currentPreference;
	}

	/**
	 * Returns the payment method as String. To obtain the actual value use
	 * getPaymentMethodAsEnum()
	 * 
	 * @return the paymentMethod
	 */
	public String getPaymentMethod() {
		// Throws NullPointerException if paymentMethod is null.
		return paymentMethod.name().toUpperCase();
	}

	/**
	 * @param paymentMethod
	 *            the payment method to set
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = PaymentType.fromString(paymentMethod);
	}

	/**
	 * @param paymentMethod
	 *            the payment method to set
	 */
	public void setPaymentMethod(PaymentType paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * @return the paymentMethod
	 */
	public PaymentType getPaymentMethodAsEnum() {
		return paymentMethod;
	}


	/**
	 * @return the account
	 */
	public Account getAccount() {
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the passengerContact
	 */
	public PassengerContact getPassengerContact() {
		return passengerContact;
	}

	/**
	 * @param passengerContact the passengerContact to set
	 */
	public void setPassengerContact(PassengerContact passengerContact) {
		this.passengerContact = passengerContact;
	}

	/**
	 * @return the preferences
	 */
	public String[] getPreferences() {
		return preferences;
	}

	/**
	 * @param preferences the preferences to set
	 */
	public void setPreferences(String[] preferences) {
		this.preferences = preferences;
	}

	/**
	 * Returns the same flag as isPreferencesFetched.
	 */
	public boolean arePreferencesFetched() { 
		return preferencesFetched;
	}
	
	
	/**
	 * @return the preferencesFetched
	 */
	public boolean isPreferencesFetched() {
		return preferencesFetched;
	}

	/**
	 * @param preferencesFetched the preferencesFetched to set
	 */
	public void setPreferencesFetched(boolean preferencesFetched) {
		this.preferencesFetched = preferencesFetched;
	}

	/**
	 * Universal method that extracts the desired address field.
	 * 
	 * @param addressType the type of address field
	 * @return Address
	 */
	public Address getAddressField(SearchField addressType) {
		Address address = null;
		switch(addressType) {
		case FROM:
			address = from;
			break;
		case VIA:
			address = via;
			break;
		case TO:
			address = to;
			break;
		}
		return address;		
	}
	
	/**
	 * Universal method that sets the address field to the supplied value.
	 * 
	 * @param addressType the type of address field
	 * @param value the new Address value
	 */
	public void setAddressField(SearchField addressType, Address value) {

		switch(addressType) {
		case FROM:
			setFrom(value);
			break;
		case VIA:
			setVia(value);
			break;
		case TO:
			setTo(value);
			break;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Write order must match the Parcel constructor's read order field for field.
		dest.writeSerializable(when);
		dest.writeSerializable(from);
		dest.writeSerializable(to);
		dest.writeSerializable(via);
		dest.writeString(currentPreference);
		dest.writeString(notes);
		// Throws NullPointerException if paymentMethod is null.
		dest.writeString(paymentMethod.name());
		dest.writeSerializable(passengerContact);
		dest.writeSerializable(account);
		dest.writeStringArray(preferences);
		dest.writeByte((byte) (preferencesFetched ? 1 : 0));
	}

}
