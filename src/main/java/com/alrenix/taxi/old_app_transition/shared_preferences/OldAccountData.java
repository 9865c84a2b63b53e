package com.alrenix.taxi.old_app_transition.shared_preferences;

import android.content.SharedPreferences;

/**
 * The account credentials as the old application kept them in the default shared preferences;
 * both are null when the old application never stored an account.
 */
public class OldAccountData {

    public static final String NAME_KEY = "account_name";
    public static final String PASSWORD_KEY = "account_password";

    private final SharedPreferences sp;

    public OldAccountData(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getName() {
        return sp.getString(NAME_KEY, null);
    }

    public String getPassword() {
        return sp.getString(PASSWORD_KEY, null);
    }
}
