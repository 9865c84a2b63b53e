/*
 * Binds the label and check box of one vehicle-preference row to the holder's fields, and clears
 * both again in reset. findRequiredView fails with the quoted field text when an id is missing
 * from the row layout.
 */
package com.alrenix.taxi.profile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class VehiclePreferencesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VehiclePreferencesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference_type_label, "field 'preferenceTypeTv'");
    target.preferenceTypeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.preference_cb, "field 'preferenceCb'");
    target.preferenceCb = (CheckBox) view;
  }

  public static void reset(VehiclePreferencesAdapter.ViewHolder target) {
    target.preferenceTypeTv = null;
    target.preferenceCb = null;
  }
}
