/*
 * Moves the old app's profile and database into the new app. updateProfile builds a new account
 * from the old profile and account preferences, but only when the current account has no full
 * name, and it keeps the current account's verified flag, web service password and account number.
 * updateDatabase reads the old default from and to address ids from the same preferences and
 * passes them to DataBaseTransition, whose constructor performs the whole database migration.
 */
package com.alrenix.taxi.old_app_transition;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.old_app_transition.shared_preferences.OldAccountData;
import com.alrenix.taxi.old_app_transition.shared_preferences.OldProfileData;

import java.util.ArrayList;

public class UpdateTransition {

  /**
   * An empty full name on the current account is the only condition for copying; otherwise nothing
   * is changed.
   */
  public static void updateProfile(SharedPreferences sp) {
    final AccountDAO currentAccountOldDAO = AccountDAO.getCurrentAccount();
    if(TextUtils.isEmpty(currentAccountOldDAO.fullName)) {
      OldProfileData oldProfileData = new OldProfileData(sp);
      AccountDAO accountDAO = new AccountDAO();
      accountDAO.fullName = oldProfileData.getName();
      accountDAO.phone = oldProfileData.getPhone();
      accountDAO.email = oldProfileData.getEmail();
      accountDAO.callback = translateOldProfileCallbackOption(oldProfileData.getCallback());
      accountDAO.verified = currentAccountOldDAO.verified;
      accountDAO.webservicePassword = currentAccountOldDAO.webservicePassword;
      accountDAO.accountName = currentAccountOldDAO.accountName;
      accountDAO.accountNumber = currentAccountOldDAO.accountNumber;

      OldAccountData oldAccountData = new OldAccountData(sp);
      // Replaces the account name copied from the current account above, so the old preference
      // value is the one saved.
      accountDAO.accountName = oldAccountData.getName();
      accountDAO.password = oldAccountData.getPassword();

      accountDAO.save();
    }
  }

  public static void updateDatabase(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    // The instance is not kept: the constructor migrates everything and closes the databases
    // before returning.
    new DataBaseTransition(context, getDefaultAddresses(sp));
  }

  /**
   * Maps Callback to "CALL", SMS to "SMS" and Email to "EMAIL"; every other value becomes "NONE".
   */
  private static String translateOldProfileCallbackOption(OldProfileData.CallbackMethod callback) {
    String newCallbackOption;

    switch (callback) {
      case Callback:
        newCallbackOption = "CALL";
        break;

      case SMS:
        newCallbackOption = "SMS";
        break;

      case Email:
        newCallbackOption = "EMAIL";
        break;

      default:
        newCallbackOption = "NONE";
        break;
    }

    return newCallbackOption;
  }

  /**
   * Always returns two entries, from id first. For example, ids 12 and 34 give [12, 34], and
   * DataBaseTransition uses 12 as the default from and 34 as the default to.
   */
  private static ArrayList<Long> getDefaultAddresses(SharedPreferences sp) {
    ArrayList<Long> defaultAddressesIDs = new ArrayList<>(2);
    OldProfileData oldProfileData = new OldProfileData(sp);

    defaultAddressesIDs.add(oldProfileData.getDefaultFromAddressId());
    defaultAddressesIDs.add(oldProfileData.getDefaultToAddressId());

    return defaultAddressesIDs;
  }

}
