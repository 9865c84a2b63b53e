/*
 * Binds the password EditText in the inflated dialog layout to
 * BusinessBookerPasswordDialog.inputEt, and clears that field again on reset.
 */
package com.alrenix.taxi.booking.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BusinessBookerPasswordDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog target, Object source) {
    View view;
    // Fails, naming this field, if the layout has no such view.
    view = finder.findRequiredView(source, R.id.dialog_password_et, "field 'inputEt'");
    target.inputEt = (EditText) view;
  }

  public static void reset(com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog target) {
    target.inputEt = null;
  }
}
