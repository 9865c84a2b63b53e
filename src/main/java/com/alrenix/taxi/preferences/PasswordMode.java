/*
 * Two password modes that flip into each other through switchMode; isPasswordSaved is true only
 * for SAVED, which TaxiSharedPreferences uses as its default.
 */
package com.alrenix.taxi.preferences;

public enum PasswordMode {

	UNSAVED {
		@Override public boolean isPasswordSaved() { return false; }
		@Override public PasswordMode switchMode() { return PasswordMode.SAVED; }
	},
	SAVED {
		@Override public boolean isPasswordSaved() { return true; }
		@Override public PasswordMode switchMode() { return PasswordMode.UNSAVED; }
	};
	
	public abstract PasswordMode switchMode();
	public abstract boolean isPasswordSaved();
	
	public static final String PASSWORD_MODE = "PasswordMode";
}
