package com.alrenix.taxi.search.adapter;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

/**
 * Binds the ViewHolder fields by id; each lookup is required, so a layout missing one of these ids
 * fails at inject time.
 */
public class HintsAdapter$ViewHolder$$ViewInjector {

  /** Finds and injects fields annotated with {@code butterknife} annotations on {@code source}. */
  public static void inject(ButterKnife.Finder finder, final HintsAdapter.ViewHolder target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.hint_name_tv, "field 'street_tv'");
    target.street_tv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hint_details_tv, "field 'description_tv'");
    target.description_tv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hint_icon_iv, "field 'icon_iv'");
    target.icon_iv = (android.widget.ImageView) view;
  }

  /** Resets {@code target} fields annotated with {@code butterknife} annotations. */
  public static void reset(HintsAdapter.ViewHolder target) {
    target.street_tv = null;
    target.description_tv = null;
    target.icon_iv = null;
  }
}
