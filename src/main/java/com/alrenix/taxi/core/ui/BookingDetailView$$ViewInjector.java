/*
 * Binds the eight child views of a BookingDetailView to its fields by id and attaches listeners
 * that call back into the view. Edits to the content text view clear the error before the change
 * and call clearAnimation after it. Edits to the edit text only clear the error. A spinner
 * selection forwards the chosen position, and a tap on the error icon calls onErrorIndicatorClick.
 * reset drops the field references and leaves the listeners attached to the views.
 */
package com.alrenix.taxi.core.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingDetailView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.core.ui.BookingDetailView target, Object source) {
    View view;
    // The description string names the field and methods bound to this id, for the error
    // ButterKnife raises when the required view is not found.
    view = finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
    target.imageIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.label_tv, "field 'labelTv'");
    target.labelTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv', method 'clearError', and method 'clearAnimation'");
    target.contentTv = (android.widget.TextView) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(
         java.lang.CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(
         java.lang.CharSequence s, int start, int count, int after) {
        // The error is cleared before any edit lands, so an error shown against the old text
        // disappears as soon as the text starts to change.
        target.clearError();
      }
      @Override
      public void afterTextChanged(
         android.text.Editable s) {
        // Runs once the new text is in place, so clearAnimation compares the updated text with the
        // tap_to_select string when it decides whether to stop the alert.
        target.clearAnimation();
      }
    });
    view = finder.findRequiredView(source, R.id.content_et, "field 'contentEt' and method 'clearError'");
    target.contentEt = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(
         java.lang.CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(
         java.lang.CharSequence s, int start, int count, int after) {
        target.clearError();
      }
      @Override
      public void afterTextChanged(
         android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.content_spn, "field 'contentSpn' and method 'onItemSelected'");
    target.contentSpn = (android.widget.Spinner) view;
    ((android.widget.AdapterView<?>) view).setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
      ) {
        // Only the position is passed on; the adapter view, row view and id are dropped, and
        // onNothingSelected does nothing.
        target.onItemSelected(
          p2
        );
      }
      @Override
      public void onNothingSelected(android.widget.AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.separator_v, "field 'separatorV'");
    target.separatorV = view;
    view = finder.findRequiredView(source, R.id.error_iv, "field 'errorIv' and method 'onErrorIndicatorClick'");
    target.errorIv = (android.widget.ImageView) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
         android.view.View p0
      ) {
        target.onErrorIndicatorClick(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.counter_tv, "field 'counterTv'");
    target.counterTv = (android.widget.TextView) view;
  }
  /**
   * Only the field references are nulled; the text watchers and click listener added in inject
   * stay on the views.
   */
  public static void reset(com.alrenix.taxi.core.ui.BookingDetailView target) {
    target.imageIv = null;
    target.labelTv = null;
    target.contentTv = null;
    target.contentEt = null;
    target.contentSpn = null;
    target.separatorV = null;
    target.errorIv = null;
    target.counterTv = null;
  }
}
