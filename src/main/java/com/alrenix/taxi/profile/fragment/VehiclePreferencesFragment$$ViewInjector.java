/*
 * Looks up each of the fragment's three view fields by id in source and casts it to the field's
 * type. If a view is missing, the lookup fails with that field's name in the message.
 */
package com.alrenix.taxi.profile.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;

public class VehiclePreferencesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.profile.fragment.VehiclePreferencesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_type_toggle_s, "field 'vehicleTypeToggleS'");
    target.vehicleTypeToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.preferences_list_lv, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.swipe_srl, "field 'swipeSrl'");
    target.swipeSrl = (SwipeRefreshLayout) view;
  }

  /**
   * Clears the same three fields, so the fragment holds no views after ButterKnife.reset.
   */
  public static void reset(com.alrenix.taxi.profile.fragment.VehiclePreferencesFragment target) {
    target.vehicleTypeToggleS = null;
    target.list = null;
    target.swipeSrl = null;
  }
}
