/*
 * Binds the profile layout's views into ProfileFragment's fields and wires three click handlers
 * through ButterKnife's Finder. inject looks up each view id in source, casts it to the field's
 * declared widget type and stores it. For the account button, the business booker button and the
 * footer, it also installs a listener that forwards the click to the matching fragment method.
 * reset clears the fields again so the fragment holds no views once its hierarchy is gone, and it
 * must list the same fields that inject assigns.
 */
package com.alrenix.taxi.profile.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ProfileFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source. A layout missing any of these ids therefore stops inject at that lookup instead of
    // leaving a null field behind.
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_name_pet, "field 'name_pet'");
    target.name_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_phone_pet, "field 'phone_pet'");
    target.phone_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_email_pet, "field 'email_pet'");
    target.email_pet = (ProfileEditText) view;
    view = finder.findRequiredView(source, R.id.profile_booking_toggle_s, "field 'booking_toggle_s'");
    target.booking_toggle_s = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.profile_callback_bdv, "field 'callback_bdv'");
    target.callback_bdv = (BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.location_selector_toggle_s, "field 'location_selector_switch_s'");
    target.location_selector_switch_s = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.account_button, "field 'account_btn' and method 'onAccountButtonClick'");
    target.account_btn = (ProfileViewButton) view;
    // The anonymous listener captures target, which is why the parameter is final; the clicked
    // view p0 is ignored and only the fragment method is called.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onAccountButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.account_separator_bs, "field 'account_separator_bs'");
    target.account_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.business_booker_button, "field 'business_booker_btn' and method 'onBusinessBookerButtonClick'");
    target.business_booker_btn = (ProfileViewButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBusinessBookerButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.business_separator_bs, "field 'business_separator_bs'");
    target.business_separator_bs = (BookingSeparator) view;
    view = finder.findRequiredView(source, R.id.settings_separator_bs, "field 'settings_separator_bs'");
    target.settings_separator_bs = (BookingSeparator) view;
    // The footer is bound only for its click handler and no field receives it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.footer_rl, "method 'onFooterClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFooterClick();
        }
      });
  }

  /**
   * Sets all twelve injected fields to null; the click listeners installed by inject stay on their
   * views and still reference target.
   */
  public static void reset(ProfileFragment target) {
    target.progressBarPb = null;
    target.name_pet = null;
    target.phone_pet = null;
    target.email_pet = null;
    target.booking_toggle_s = null;
    target.callback_bdv = null;
    target.location_selector_switch_s = null;
    target.account_btn = null;
    target.account_separator_bs = null;
    target.business_booker_btn = null;
    target.business_separator_bs = null;
    target.settings_separator_bs = null;
  }

}
