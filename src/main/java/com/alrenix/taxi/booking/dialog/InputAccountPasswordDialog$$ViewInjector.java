/*
 * Binds the password EditText in the inflated layout to InputAccountPasswordDialog.inputEt and
 * nulls that field on reset; inject fails if the view is missing.
 */
package com.alrenix.taxi.booking.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class InputAccountPasswordDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_password_et, "field 'inputEt'");
    target.inputEt = (EditText) view;
  }

  public static void reset(com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog target) {
    target.inputEt = null;
  }
}
