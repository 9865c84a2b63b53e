/*
 * Binds the booking list and the pull-to-refresh layout into the fragment's fields and routes list
 * item clicks to onBookingClick; reset sets both fields back to null.
 */
package com.alrenix.taxi.history.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import de.timroes.android.listview.EnhancedListView;

public class BookingListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.history.fragment.BookingListFragment target, Object source) {
    View view;
    // The list is looked up by the platform id android.R.id.list rather than an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'bookings_elv' and method 'onBookingClick'");
    target.bookings_elv = (EnhancedListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the clicked row view and its position are passed on; the parent view and the row
          // id are dropped.
          target.onBookingClick(p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_srl, "field 'swipe_srl'");
    target.swipe_srl = (SwipeRefreshLayout) view;
  }

  public static void reset(com.alrenix.taxi.history.fragment.BookingListFragment target) {
    target.bookings_elv = null;
    target.swipe_srl = null;
  }
}
