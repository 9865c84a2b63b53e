/*
 * Binds ProfileViewSwitch's icon, label, Switch and separator from the inflated layout and routes
 * the Switch's checked changes to the view's onCheckedChanged. reset nulls the four fields.
 */
package com.alrenix.taxi.profile.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ProfileViewSwitch$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileViewSwitch target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.booking_type_icon_iv, "field 'iconIv'");
    target.iconIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.booking_type_label, "field 'labelTv'");
    target.labelTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_toggle_s, "field 'toggleS' and method 'onCheckedChanged'");
    target.toggleS = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // Only the new checked state is passed on and the CompoundButton argument is dropped, so
          // ProfileViewSwitch's listener receives just a boolean.
          target.onCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.switch_item_separator_v, "field 'separatorV'");
    target.separatorV = view;
  }
  public static void reset(ProfileViewSwitch target) {
    target.iconIv = null;
    target.labelTv = null;
    // The listener set in inject stays on the Switch after reset.
    target.toggleS = null;
    target.separatorV = null;
  }
}
