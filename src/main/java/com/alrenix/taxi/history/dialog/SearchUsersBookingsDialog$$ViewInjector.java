/*
 * Binds the search dialog's input field and info label from an inflated view into the dialog's
 * fields, and clears both fields again on reset.
 */
package com.alrenix.taxi.history.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class SearchUsersBookingsDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.dialog_user_data_et, "field 'inputEt'");
    target.inputEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.input_info_tv, "field 'infoTv'");
    target.infoTv = (TextView) view;
  }

  public static void reset(com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog target) {
    target.inputEt = null;
    target.infoTv = null;
  }
}
