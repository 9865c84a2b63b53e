/*
 * Binds IdleActivity's logo image by its id, failing if the view is missing, and nulls the field
 * on reset; ButterKnife.inject runs it.
 */
package com.alrenix.taxi.core;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class IdleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IdleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIV'");
    target.logoIV = (ImageView) view;
  }

  public static void reset(IdleActivity target) {
    target.logoIV = null;
  }
}
