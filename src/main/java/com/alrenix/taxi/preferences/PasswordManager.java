/*
 * Keeps a static remember-password flag seeded from the stored PasswordMode, and writes a password
 * onto the current account record.
 */
package com.alrenix.taxi.preferences;

import com.alrenix.taxi.db.model.AccountDAO;

public class PasswordManager {

	/**
	 * Evaluated once at class load; after that, only setPasswordMemorized changes it.
	 */
	private static boolean passwordMemorized = new TaxiSharedPreferences().getPasswordMode().isPasswordSaved();

	public static boolean isPasswordMemorized() {
		return passwordMemorized;
	}

	public static void setPasswordMemorized(boolean value) {
		PasswordManager.passwordMemorized = value;
	}
	
	public static void saveTemporaryPassword(final String password) {
		AccountDAO currAccount = AccountDAO.getCurrentAccount();
		currAccount.password = password;
		currAccount.save();
	}
}
