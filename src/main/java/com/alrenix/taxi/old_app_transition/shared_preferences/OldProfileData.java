package com.alrenix.taxi.old_app_transition.shared_preferences;

import android.content.SharedPreferences;

/**
 * The passenger profile as the old application kept it in the default shared preferences. Every
 * getter has a value for a fresh install too: null texts, callback None and address id -1, which
 * matches no address row.
 */
public class OldProfileData {

    /**
     * How the old application contacted the passenger about a booking, stored under its name.
     */
    public enum CallbackMethod {
        None,
        Callback,
        SMS,
        Email
    }

    public static final String NAME_KEY = "profile_name";
    public static final String PHONE_KEY = "profile_phone";
    public static final String EMAIL_KEY = "profile_email";
    public static final String CALLBACK_KEY = "profile_callback";
    public static final String DEFAULT_FROM_ADDRESS_ID_KEY = "profile_default_from_address_id";
    public static final String DEFAULT_TO_ADDRESS_ID_KEY = "profile_default_to_address_id";

    /**
     * Id of no address: greenDAO row ids start at 1.
     */
    public static final long NO_ADDRESS_ID = -1L;

    private final SharedPreferences sp;

    public OldProfileData(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getName() {
        return sp.getString(NAME_KEY, null);
    }

    public String getPhone() {
        return sp.getString(PHONE_KEY, null);
    }

    public String getEmail() {
        return sp.getString(EMAIL_KEY, null);
    }

    /**
     * Never null: a missing or unknown stored name gives None.
     */
    public CallbackMethod getCallback() {
        final String name = sp.getString(CALLBACK_KEY, null);
        for (CallbackMethod method : CallbackMethod.values()) {
            if (method.name().equals(name)) {
                return method;
            }
        }
        return CallbackMethod.None;
    }

    public long getDefaultFromAddressId() {
        return sp.getLong(DEFAULT_FROM_ADDRESS_ID_KEY, NO_ADDRESS_ID);
    }

    public long getDefaultToAddressId() {
        return sp.getLong(DEFAULT_TO_ADDRESS_ID_KEY, NO_ADDRESS_ID);
    }
}
