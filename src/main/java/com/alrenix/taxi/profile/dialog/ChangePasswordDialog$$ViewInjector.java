/*
 * Binds the two password input fields of the change-password layout to the dialog's fields,
 * failing with the quoted field text when an id is missing. reset nulls both fields.
 */
package com.alrenix.taxi.profile.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.ui.ProfileEditText;

public class ChangePasswordDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_password_pet, "field 'passwordPet'");
    target.passwordPet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.account_password_repeat_pet, "field 'passwordRepeatPet'");
    target.passwordRepeatPet = (ProfileEditText) view;
  }

  public static void reset(ChangePasswordDialog target) {
    target.passwordPet = null;
    target.passwordRepeatPet = null;
  }
}
