/*
 * Binds the drawer views of a DrawerManager from a source such as its activity and connects clicks
 * on six menu rows to the manager's matching methods. Four of the views are also stored in the
 * target's fields; reset clears only those fields and leaves the click listeners in place.
 */
package com.alrenix.taxi.core.navigation.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class DrawerManager$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails during binding;
   * the text passed with each lookup names the field or method for that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final DrawerManager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout_dl'");
    target.drawerLayout_dl = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.map_item_ll, "field 'map_item_ll' and method 'onMapDrawerClick'");
    target.map_item_ll = view;
    // The listener captures target, so clicks still reach the manager after reset has nulled its
    // fields.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMapDrawerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_item_ll, "field 'profile_item_ll' and method 'onProfileDrawerClick'");
    target.profile_item_ll = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onProfileDrawerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.booking_item_ll, "field 'booking_item_ll' and method 'onBookingDrawerClick'");
    target.booking_item_ll = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBookingDrawerClick(p0);
        }
      });
    // The bookings, favourites and info rows have no field on the manager, so their views serve
    // only to attach a click listener.
    view = finder.findRequiredView(source, R.id.bookings_item_ll, "method 'onBookingsDrawerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBookingsDrawerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.favourites_item_ll, "method 'onFavouriteDrawerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onFavouriteDrawerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.info_item_ll, "method 'onInfoDrawerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onInfoDrawerClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the four fields inject assigned; the listeners attached to the views are not
   * removed.
   */
  public static void reset(DrawerManager target) {
    target.drawerLayout_dl = null;
    target.map_item_ll = null;
    target.profile_item_ll = null;
    target.booking_item_ll = null;
  }
}
