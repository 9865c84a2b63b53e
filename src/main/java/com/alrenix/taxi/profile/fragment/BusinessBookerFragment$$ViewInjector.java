/*
 * Binds BusinessBookerFragment's view fields to the views in its inflated layout and clears them
 * again. inject looks up each view by its id, casts it to the field's type and assigns it, and the
 * pickup view, the vehicle preferences button and the change password button also get click
 * listeners that call the fragment's handler methods.
 */
package com.alrenix.taxi.profile.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;

public class BusinessBookerFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout without one of these ids fails here; the text
   * passed with it names the field and method involved.
   */
  public static void inject(ButterKnife.Finder finder, final BusinessBookerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.from_bdv, "field 'fromBdv' and method 'onFromClick'");
    target.fromBdv = (BookingDetailView) view;
    // The listener captures target, so clicks keep calling this fragment instance for as long as
    // the view exists.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onFromClick();
        }
      });
    // Assigned straight from the lookup because, unlike the views around it, no click listener is
    // attached to it.
    target.phonePet = (ProfileDeactivatableEditText) finder.findRequiredView(source, R.id.default_profile_phone_pet, "field 'phonePet'");
    view = finder.findRequiredView(source, R.id.business_booker_toggle_s, "field 'businessBookerToggleS'");
    target.businessBookerToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.mandatory_destination_toggle_s, "field 'mandatoryDestinationToggleS'");
    target.mandatoryDestinationToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.default_phone_toggle_s, "field 'defaultPhoneToggleS'");
    target.defaultPhoneToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.bb_default_phone_description_tv, "field 'defaultPhoneDescriptionTv'");
    target.defaultPhoneDescriptionTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.notes_toggle_s, "field 'notesToggleS'");
    target.notesToggleS = (ProfileViewSwitch) view;
    view = finder.findRequiredView(source, R.id.vehicle_preferences_button, "field 'vehiclePreferencesBtn' and method 'onVehiclePreferencesButtonClick'");
    target.vehiclePreferencesBtn = (ProfileViewButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onVehiclePreferencesButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.change_password_btn, "field 'changePasswordBtn' and method 'onChangePasswordButtonClick'");
    target.changePasswordBtn = (ProfileViewButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onChangePasswordButtonClick();
        }
      });
  }

  /**
   * Sets every field that inject assigned back to null; the fragment calls this from onDetach.
   */
  public static void reset(BusinessBookerFragment target) {
    target.fromBdv = null;
    target.phonePet = null;
    target.businessBookerToggleS = null;
    target.mandatoryDestinationToggleS = null;
    target.defaultPhoneToggleS = null;
    target.defaultPhoneDescriptionTv = null;
    target.notesToggleS = null;
    target.vehiclePreferencesBtn = null;
    target.changePasswordBtn = null;
  }
}
