/*
 * Binds the view with id text in the confirmation layout to ConfirmationDialog.informationTv and
 * nulls that field on reset; inject fails if the layout lacks it.
 */
package com.alrenix.taxi.booking.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ConfirmationDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.dialog.ConfirmationDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'informationTv'");
    target.informationTv = (TextView) view;
  }

  public static void reset(com.alrenix.taxi.booking.dialog.ConfirmationDialog target) {
    target.informationTv = null;
  }
}
