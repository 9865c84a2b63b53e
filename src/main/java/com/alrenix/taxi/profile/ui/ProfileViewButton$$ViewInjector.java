/*
 * Looks up ProfileViewButton's label, icon, separator and description text by id in the inflated
 * layout and stores them in its fields, attaching no listeners. reset sets all four fields back to
 * null.
 */
package com.alrenix.taxi.profile.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ProfileViewButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProfileViewButton target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_item_label_tv, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_item_icon_iv, "field 'icon_iv'");
    target.icon_iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_item_separator_v, "field 'separator_v'");
    // The separator is held as a plain View, so no cast is needed.
    target.separator_v = view;
    view = finder.findRequiredView(source, R.id.description_name_tv, "field 'descriptionNameTv'");
    target.descriptionNameTv = (TextView) view;
  }
  public static void reset(ProfileViewButton target) {
    target.label = null;
    target.icon_iv = null;
    target.separator_v = null;
    target.descriptionNameTv = null;
  }
}
