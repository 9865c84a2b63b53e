/*
 * Binds the favourites list view and the swipe-refresh layout from a source into a
 * FavouriteListFragment's fields, and routes list item clicks to the fragment's onFavouriteClick;
 * reset clears both fields again.
 */
package com.alrenix.taxi.favourite.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.history.ui.BlockableSwipeRefreshLayout;

import de.timroes.android.listview.EnhancedListView;

public class FavouriteListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavouriteListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'favouritesElv' and method 'onFavouriteClick'");
    target.favouritesElv = (EnhancedListView) view;
    ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        // Only the clicked row view and its position are passed on; the parent and row id are
        // dropped.
        target.onFavouriteClick(itemView, position
        );
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_srl, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (BlockableSwipeRefreshLayout) view;
  }

  /**
   * Nulling the fields drops the fragment's references to the previously bound views.
   */
  public static void reset(FavouriteListFragment target) {
    target.favouritesElv = null;
    target.swipeRefreshLayout = null;
  }
}
