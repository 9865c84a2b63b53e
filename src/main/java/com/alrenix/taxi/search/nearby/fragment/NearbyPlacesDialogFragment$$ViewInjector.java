/*
 * Binds NearbyPlacesDialogFragment's views from an inflated root. The list and the progress bar
 * are found by id and cast into the target's fields, and list item clicks are routed to
 * onListItemClick. reset nulls both fields so the views are no longer held.
 */
package com.alrenix.taxi.search.nearby.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class NearbyPlacesDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment target, Object source) {
    View view;
    // The description string names the field and method in the error ButterKnife raises if the
    // view is absent.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list' and method 'onListItemClick'");
    target.list = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onListItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar_pb, "field 'progressBar'");
    target.progressBar = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
  }

  public static void reset(com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment target) {
    target.list = null;
    target.progressBar = null;
  }
}
