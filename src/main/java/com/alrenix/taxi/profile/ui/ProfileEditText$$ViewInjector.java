/*
 * Binds ProfileEditText's child views from the inflated layout to its fields and wires their
 * events to its methods. Focus changes and text edits on the inner EditText, and clicks on the
 * error icon, each go to one method. reset clears the five view fields but leaves the listeners
 * attached.
 */
package com.alrenix.taxi.profile.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ProfileEditText$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileEditText target, Object source) {
    View view;
    // Each lookup is by resource id within source, and the quoted text names the field and methods
    // bound to that view.
    view = finder.findRequiredView(source, R.id.profile_item_label_tv, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_item_et, "field 'edit_et', method 'hideErrorMessageOnFocusGone', and method 'onTextEditType'");
    target.edit_et = (EditText) view;
    ((EditText) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // p1 is the new focus state, so losing focus clears the error popup and may trigger
          // validation.
          target.hideErrorMessageOnFocusGone(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          java.lang.CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
          // Passes start, before and count through unchanged. Typing one character gives before 0
          // and count 1, which revalidates, while replacing one character with another gives 1 and
          // 1, which ProfileEditText skips.
          target.onTextEditType(p0, p1, p2, p3);
        }
        @Override
        public void beforeTextChanged(
          java.lang.CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override
        public void afterTextChanged(
           Editable p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.booking_type_icon_iv, "field 'icon_iv'");
    target.icon_iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_item_separator_v, "field 'separator_v'");
    target.separator_v = view;
    view = finder.findRequiredView(source, R.id.input_error_iv, "field 'input_error_iv' and method 'showErrorMessage'");
    target.input_error_iv = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showErrorMessage();
        }
      });
  }
  public static void reset(ProfileEditText target) {
    target.label = null;
    target.edit_et = null;
    target.icon_iv = null;
    target.separator_v = null;
    target.input_error_iv = null;
  }
}
