/*
 * Binds ShareDialog's inputEt to the share_dialog_et view for ButterKnife.inject, and clears it
 * again in reset.
 */
package com.alrenix.taxi.core.global.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ShareDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.core.global.dialog.ShareDialog target, Object source) {
    View view;
    // findRequiredView fails with an error naming inputEt if the id is absent from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.share_dialog_et, "field 'inputEt'");
    target.inputEt = (EditText) view;
  }

  public static void reset(com.alrenix.taxi.core.global.dialog.ShareDialog target) {
    target.inputEt = null;
  }
}
