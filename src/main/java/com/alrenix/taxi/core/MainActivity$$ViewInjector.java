/*
 * Binds MainActivity's map and favourites drawer items by their ids, failing if either is missing,
 * and nulls both on reset. Injection must happen before setDrawersItemVisibility reads these
 * fields, which it does in onCreate.
 */
package com.alrenix.taxi.core;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_item_ll, "field 'mapItemLl'");
    target.mapItemLl = (DrawerItemView) view;
    view = finder.findRequiredView(source, R.id.favourites_item_ll, "field 'favouritesItemLl'");
    target.favouritesItemLl = (DrawerItemView) view;
  }

  public static void reset(MainActivity target) {
    target.mapItemLl = null;
    target.favouritesItemLl = null;
  }
}
