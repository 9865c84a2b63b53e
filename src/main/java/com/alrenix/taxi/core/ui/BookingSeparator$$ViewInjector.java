/*
 * Binds a BookingSeparator's label and action button to its fields by id and routes clicks on the
 * button to onActionClick. reset nulls both fields and leaves the click listener on the button.
 */
package com.alrenix.taxi.core.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingSeparator$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.core.ui.BookingSeparator target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_tv, "field 'labelTv'");
    target.labelTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.action_ib, "field 'actionIb' and method 'onActionClick'");
    target.actionIb = (android.widget.ImageButton) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
         android.view.View p0
      ) {
        target.onActionClick(
        );
      }
    });
  }
  public static void reset(com.alrenix.taxi.core.ui.BookingSeparator target) {
    target.labelTv = null;
    target.actionIb = null;
  }
}
