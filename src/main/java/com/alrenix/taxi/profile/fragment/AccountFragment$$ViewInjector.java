/*
 * Binds the eight view fields of AccountFragment to views found by id in a source and wires two
 * text views' clicks to fragment methods. inject has to run once the layout has been inflated, and
 * AccountFragment does this in onCreateView. reset nulls the same fields again, and
 * AccountFragment calls it from onDestroyView.
 */
package com.alrenix.taxi.profile.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class AccountFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id stops binding, with the quoted field or method
   * description used in the error, instead of leaving a null field. The casts are checked only at
   * run time, so a layout view of another type throws ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.profile.fragment.AccountFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.account_name_pet, "field 'account_pet'");
    target.account_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.account_number_pet, "field 'accountNumberPet'");
    target.accountNumberPet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.account_reference_pet, "field 'accountReferencePet'");
    target.accountReferencePet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.account_password_pet, "field 'password_pet'");
    target.password_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.account_remember_password_toggle_s, "field 'accountRememberPasswordToggleS'");
    target.accountRememberPasswordToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.verify_tv, "field 'verifyTheAccountTv' and method 'reevaluateTheAccount'");
    target.verifyTheAccountTv = (TextView) view;
    // A click on the verify text runs the same validation and verification path as the save menu
    // item in the fragment.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.reevaluateTheAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_account_tv, "field 'deleteAccountTv' and method 'deleteTheAccount'");
    target.deleteAccountTv = (TextView) view;
    // A click on the delete text only opens the confirmation dialog; the account is changed later,
    // in the dialog's callback.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.deleteTheAccount();
        }
      });
  }

  /**
   * Clears every field that inject assigns so the fragment no longer holds the views; the click
   * listeners set on the views are not removed.
   */
  public static void reset(com.alrenix.taxi.profile.fragment.AccountFragment target) {
    target.progressBarPb = null;
    target.account_pet = null;
    target.accountNumberPet = null;
    target.accountReferencePet = null;
    target.password_pet = null;
    target.accountRememberPasswordToggleS = null;
    target.verifyTheAccountTv = null;
    target.deleteAccountTv = null;
  }
}
