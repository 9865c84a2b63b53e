/*
 * Typed wrapper over one private SharedPreferences file, with a contains, get, remove and set
 * method for each key. Booleans, ints, longs and strings are stored natively, while the enum modes
 * and the vehicle preference list go through Gson as JSON text. Every getter falls back to a field
 * default when its key is absent; for the JSON-backed keys, the literal "DEFAULT" passed to
 * getString marks that absence. Writes use apply(), so later reads through the same
 * SharedPreferences see them at once while the disk write finishes in the background.
 */
package com.alrenix.taxi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TaxiSharedPreferences {

	/**
	 * The no-argument constructor opens the file named TAXI_PREFERENCES; the other constructor
	 * accepts any instance together with its own Gson.
	 */
	private final SharedPreferences prefs;
	/**
	 * Converts the enum modes and the vehicle preference list to and from the JSON text stored
	 * under their keys.
	 */
	private final Gson gson;
	
	// Default values
	private String appVersion;
	/**
	 * These fields are only fallbacks: they are set at construction and no setter touches them, so
	 * writes go to prefs alone. The booking default is read from app configuration through the
	 * application context at that moment.
	 */
	private BookingMode bookingMode = AppConfigurationManager.getDefaultBookingMode(TaxiApplication.getContext());
	private PasswordMode passwordMode = PasswordMode.SAVED;
	private ApplicationMode applicationMode = ApplicationMode.NORMAL;
	private LocationSelectionModeFactory.Type locationSelectionMode = LocationSelectionModeFactory.Type.VIEWFINDER;
	
	/**
	 * Until a value is stored, the booleans default to false, the phone and password strings to
	 * null and the penalty timestamp to zero.
	 */
	private boolean businessBookerNotesEnabled;
	private boolean businessBookerDefaultPhoneEnabled;
	private boolean businessBookerMandatoryDestination;
	private String businessBookerPhone;
	private String businessBookerPassword;
	private long businessBookerPenaltyTimestamp;
	/**
	 * Read from BusinessBookerManager when the object is built, so an older instance keeps the
	 * count it saw then.
	 */
	private int businessBookerPasswordAttempts = BusinessBookerManager.getBusinessBookerWrongPasswordAttemptsCount(TaxiApplication.getContext());
	
	private boolean vehiclePreferencesEnabled;
	/**
	 * Stays null, so getVehiclePreferencesList returns null until a list has been saved.
	 */
	private ArrayList<VehiclePreferencesResult> vehiclePreferencesList;
	
	/**
	 * Field initializers, including both context lookups, run before these assignments.
	 */
	public TaxiSharedPreferences(SharedPreferences prefs, Gson gson) {
		this.prefs = prefs;
		this.gson = gson;
	}
	
	public TaxiSharedPreferences() {
		// Relies on TaxiApplication.getContext() returning a usable context, as the field defaults
		// above also do.
		this(TaxiApplication.getContext().getSharedPreferences("TAXI_PREFERENCES", Context.MODE_PRIVATE), new Gson());
	}
	
	/*
	* Booleans retrieving
	*/
	
	public boolean containsAppVersion() {
		// Each contains method checks only the raw key, so it returns false after a remove or
		// after a setter received null.
		return prefs.contains("appVersion");
	}

	public boolean containsApplicationMode() {
		return prefs.contains("applicationMode");
	}

	public boolean containsBookingMode() {
		return prefs.contains("bookingMode");
	}

	public boolean containsBusinessBookerDefaultPhoneEnabled() {
		return prefs.contains("businessBookerDefaultPhoneEnabled");
	}

	public boolean containsBusinessBookerMandatoryDestination() {
		return prefs.contains("businessBookerMandatoryDestination");
	}

	public boolean containsBusinessBookerNotesEnabled() {
		return prefs.contains("businessBookerNotesEnabled");
	}

	public boolean containsBusinessBookerPassword() {
		return prefs.contains("businessBookerPassword");
	}

	public boolean containsBusinessBookerPasswordAttempts() {
		return prefs.contains("businessBookerPasswordAttempts");
	}

	public boolean containsBusinessBookerPenaltyTimestamp() {
		return prefs.contains("businessBookerPenaltyTimestamp");
	}

	public boolean containsBusinessBookerPhone() {
		return prefs.contains("businessBookerPhone");
	}

	public boolean containsLocationSelectionMode() {
		return prefs.contains("locationSelectionMode");
	}

	public boolean containsPasswordMode() {
		return prefs.contains("passwordMode");
	}

	public boolean containsVehiclePreferencesEnabled() {
		return prefs.contains("vehiclePreferencesEnabled");
	}

	public boolean containsVehiclePreferencesList() {
		return prefs.contains("vehiclePreferencesList");
	}

	/*
	* Objects retrieving
	*/

	public String getAppVersion() {
		// When the key is absent this returns null, since appVersion is never assigned.
		return prefs.getString("appVersion", appVersion);
	}

	public ApplicationMode getApplicationMode() {
		// "DEFAULT" cannot be valid Gson enum text, so it marks an absent key and yields the field
		// default; stored text such as "\"BUSINESS_BOOKER\"" parses to BUSINESS_BOOKER.
		String applicationModeString = prefs.getString("applicationMode", "DEFAULT");
		return applicationModeString == null ? null : applicationModeString.equals("DEFAULT") ? applicationMode : gson.fromJson(applicationModeString, ApplicationMode.class);
	}

	public BookingMode getBookingMode() {
		String bookingModeString = prefs.getString("bookingMode", "DEFAULT");
		// When the key is absent, this returns the mode taken from app configuration at
		// construction.
		return bookingModeString == null ? null : bookingModeString.equals("DEFAULT") ? bookingMode : gson.fromJson(bookingModeString, BookingMode.class);
	}

	public boolean getBusinessBookerDefaultPhoneEnabled() {
		// When the key is absent, this and the other boolean getters return false.
		return prefs.getBoolean("businessBookerDefaultPhoneEnabled", businessBookerDefaultPhoneEnabled);
	}

	public boolean getBusinessBookerMandatoryDestination() {
		return prefs.getBoolean("businessBookerMandatoryDestination", businessBookerMandatoryDestination);
	}

	public boolean getBusinessBookerNotesEnabled() {
		return prefs.getBoolean("businessBookerNotesEnabled", businessBookerNotesEnabled);
	}

	public String getBusinessBookerPassword() {
		return prefs.getString("businessBookerPassword", businessBookerPassword);
	}

	public int getBusinessBookerPasswordAttempts() {
		// When the key is absent, this returns the count read from BusinessBookerManager at
		// construction.
		return prefs.getInt("businessBookerPasswordAttempts", businessBookerPasswordAttempts);
	}

	public long getBusinessBookerPenaltyTimestamp() {
		// An absent key gives 0.
		return prefs.getLong("businessBookerPenaltyTimestamp", businessBookerPenaltyTimestamp);
	}

	public String getBusinessBookerPhone() {
		return prefs.getString("businessBookerPhone", businessBookerPhone);
	}

	public LocationSelectionModeFactory.Type getLocationSelectionMode() {
		String locationSelectionModeString = prefs.getString("locationSelectionMode", "DEFAULT");
		// An absent or removed key gives VIEWFINDER.
		return locationSelectionModeString == null ? null : locationSelectionModeString.equals("DEFAULT") ? locationSelectionMode : gson.fromJson(locationSelectionModeString, LocationSelectionModeFactory.Type.class);
	}

	public PasswordMode getPasswordMode() {
		String passwordModeString = prefs.getString("passwordMode", "DEFAULT");
		// An absent key gives SAVED; PasswordManager reads this once, at class load, to seed its
		// flag.
		return passwordModeString == null ? null : passwordModeString.equals("DEFAULT") ? passwordMode : gson.fromJson(passwordModeString, PasswordMode.class);
	}

	public boolean getVehiclePreferencesEnabled() {
		return prefs.getBoolean("vehiclePreferencesEnabled", vehiclePreferencesEnabled);
	}

	public ArrayList<VehiclePreferencesResult> getVehiclePreferencesList() {
		// Uses the same sentinel scheme as the enum getters.
		String vehiclePreferencesListString = prefs.getString("vehiclePreferencesList", "DEFAULT");
		ArrayList<VehiclePreferencesResult> vehiclePreferencesList;
		if (vehiclePreferencesListString == null) {
			vehiclePreferencesList = null;
		} else if (vehiclePreferencesListString.equals("DEFAULT")) {
			// The field needs "this." because the local variable shadows it.
			vehiclePreferencesList = this.vehiclePreferencesList;
		} else {
			// The TypeToken keeps the generic element type, so Gson rebuilds
			// VehiclePreferencesResult objects instead of generic maps.
			Type vehiclePreferencesListType = new TypeToken<ArrayList<VehiclePreferencesResult>>(){}.getType();
			vehiclePreferencesList = gson.fromJson(vehiclePreferencesListString, vehiclePreferencesListType);
		}
		return vehiclePreferencesList;
	}

	/*
	* Keys removing
	*/

	public void removeAppVersion() {
		// Each remove applies a one-key edit; after it, the matching getter returns that key's
		// field default.
		prefs.edit().remove("appVersion").apply();
	}

	public void removeApplicationMode() {
		prefs.edit().remove("applicationMode").apply();
	}

	public void removeBookingMode() {
		prefs.edit().remove("bookingMode").apply();
	}

	public void removeBusinessBookerDefaultPhoneEnabled() {
		prefs.edit().remove("businessBookerDefaultPhoneEnabled").apply();
	}

	public void removeBusinessBookerMandatoryDestination() {
		prefs.edit().remove("businessBookerMandatoryDestination").apply();
	}

	public void removeBusinessBookerNotesEnabled() {
		prefs.edit().remove("businessBookerNotesEnabled").apply();
	}

	public void removeBusinessBookerPassword() {
		prefs.edit().remove("businessBookerPassword").apply();
	}

	public void removeBusinessBookerPasswordAttempts() {
		prefs.edit().remove("businessBookerPasswordAttempts").apply();
	}

	public void removeBusinessBookerPenaltyTimestamp() {
		prefs.edit().remove("businessBookerPenaltyTimestamp").apply();
	}

	public void removeBusinessBookerPhone() {
		prefs.edit().remove("businessBookerPhone").apply();
	}

	public void removeLocationSelectionMode() {
		prefs.edit().remove("locationSelectionMode").apply();
	}

	public void removePasswordMode() {
		prefs.edit().remove("passwordMode").apply();
	}

	public void removeVehiclePreferencesEnabled() {
		prefs.edit().remove("vehiclePreferencesEnabled").apply();
	}

	public void removeVehiclePreferencesList() {
		prefs.edit().remove("vehiclePreferencesList").apply();
	}

	/*
	* Objects saving
	*/

	public void setAppVersion(String appVersion) {
		// SharedPreferences treats a null string as a removal, so null here deletes the key.
		prefs.edit().putString("appVersion", appVersion).apply();
	}

	public void setApplicationMode(ApplicationMode applicationMode) {
		// Gson writes an enum as a quoted name; for example, NORMAL is stored as "\"NORMAL\"".
		// Null removes the key, and the getter then falls back to NORMAL.
		String applicationModeString = applicationMode == null ? null : gson.toJson(applicationMode);
		prefs.edit().putString("applicationMode", applicationModeString).apply();
	}

	public void setBookingMode(BookingMode bookingMode) {
		String bookingModeString = bookingMode == null ? null : gson.toJson(bookingMode);
		// A null mode removes the key, so getBookingMode then returns the configured default, not
		// null.
		prefs.edit().putString("bookingMode", bookingModeString).apply();
	}

	public void setBusinessBookerDefaultPhoneEnabled(boolean businessBookerDefaultPhoneEnabled) {
		prefs.edit().putBoolean("businessBookerDefaultPhoneEnabled", businessBookerDefaultPhoneEnabled).apply();
	}

	public void setBusinessBookerMandatoryDestination(boolean businessBookerMandatoryDestination) {
		prefs.edit().putBoolean("businessBookerMandatoryDestination", businessBookerMandatoryDestination).apply();
	}

	public void setBusinessBookerNotesEnabled(boolean businessBookerNotesEnabled) {
		prefs.edit().putBoolean("businessBookerNotesEnabled", businessBookerNotesEnabled).apply();
	}

	public void setBusinessBookerPassword(String businessBookerPassword) {
		prefs.edit().putString("businessBookerPassword", businessBookerPassword).apply();
	}

	public void setBusinessBookerPasswordAttempts(int businessBookerPasswordAttempts) {
		// This only stores the given count; nothing in this class increments or resets it.
		prefs.edit().putInt("businessBookerPasswordAttempts", businessBookerPasswordAttempts).apply();
	}

	public void setBusinessBookerPenaltyTimestamp(long businessBookerPenaltyTimestamp) {
		prefs.edit().putLong("businessBookerPenaltyTimestamp", businessBookerPenaltyTimestamp).apply();
	}

	public void setBusinessBookerPhone(String businessBookerPhone) {
		prefs.edit().putString("businessBookerPhone", businessBookerPhone).apply();
	}

	public void setLocationSelectionMode(LocationSelectionModeFactory.Type locationSelectionMode) {
		String locationSelectionModeString = locationSelectionMode == null ? null : gson.toJson(locationSelectionMode);
		// A null mode removes the key, after which the getter reports VIEWFINDER.
		prefs.edit().putString("locationSelectionMode", locationSelectionModeString).apply();
	}

	public void setPasswordMode(PasswordMode passwordMode) {
		String passwordModeString = passwordMode == null ? null : gson.toJson(passwordMode);
		// A null mode removes the key, so getPasswordMode reports SAVED; this write leaves
		// PasswordManager's cached flag unchanged.
		prefs.edit().putString("passwordMode", passwordModeString).apply();
	}

	public void setVehiclePreferencesEnabled(boolean vehiclePreferencesEnabled) {
		prefs.edit().putBoolean("vehiclePreferencesEnabled", vehiclePreferencesEnabled).apply();
	}

	public void setVehiclePreferencesList(ArrayList<VehiclePreferencesResult> vehiclePreferencesList) {
		String vehiclePreferencesListString;
		if (vehiclePreferencesList == null) {
			vehiclePreferencesListString = null;
		} else {
			Type vehiclePreferencesListType = new TypeToken<ArrayList<VehiclePreferencesResult>>(){}.getType();
			// The explicit type matches the TypeToken used when the list is read back.
			vehiclePreferencesListString = gson.toJson(vehiclePreferencesList, vehiclePreferencesListType);
		}
		// A null list removes the key, so getVehiclePreferencesList then returns the null field
		// default.
		prefs.edit().putString("vehiclePreferencesList", vehiclePreferencesListString).apply();
	}
}
