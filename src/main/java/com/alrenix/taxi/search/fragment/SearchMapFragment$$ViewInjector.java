/*
 * Binds SearchMapFragment's view fields and event methods to the views of an inflated layout, and
 * later drops those field references. inject looks up each view by resource id through the
 * ButterKnife finder, casts it to the field's type and stores it on the target. It then attaches
 * anonymous listeners that forward click, item-click, focus, editor-action and after-text events
 * to the fragment's methods. reset nulls the same eighteen fields that inject assigns.
 */
package com.alrenix.taxi.search.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class SearchMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.search.fragment.SearchMapFragment target, Object source) {
    // One local is reused for every lookup; each result is cast and stored on the target before
    // the next lookup overwrites it.
    View view;
    // findRequiredView treats every view here as mandatory, and the description string names the
    // field and methods bound to the id so a missing view can be reported. The cast on the next
    // line throws ClassCastException if the layout puts a different widget type under that id.
    view = finder.findRequiredView(source, R.id.mapView_mv, "field 'mapView_mv'");
    target.mapView_mv = (com.google.android.gms.maps.MapView) view;
    // The hint list is stored and gets its item-click listener in one step, so the listener is
    // attached to the same ListView the fragment later reads items from.
    view = finder.findRequiredView(source, R.id.hits_list_lv, "field 'listView_lv' and method 'onHintsListItemClick'");
    target.listView_lv = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is forwarded; the fragment fetches the item from the list's
          // own adapter.
          target.onHintsListItemClick(p2);
        }
      });
    // The balloon is stored as a plain View, so any view type may sit under this id.
    view = finder.findRequiredView(source, R.id.balloon, "field 'balloon_ll' and method 'onShowNearbyClick'");
    target.balloon_ll = (android.view.View) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onShowNearbyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.map_search_info_box_tv, "field 'address_tv'");
    target.address_tv = (android.widget.TextView) view;
    // Every house-number edit, including text set from code, reaches afterHouseNameTextChanged
    // through the watcher below.
    view = finder.findRequiredView(source, R.id.map_search_house_number_et, "field 'house_number_et' and method 'afterHouseNameTextChanged'");
    target.house_number_et = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        // Only afterTextChanged forwards anything; the other two TextWatcher callbacks exist
        // because the interface requires them and are left empty.
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {

        }
        
        @Override
        public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {

        }
        
        @Override
        public void afterTextChanged(
          android.text.Editable p0
        ) {
          target.afterHouseNameTextChanged(p0);
        }
      });
    // The search box carries four bindings on one view: click, editor action, focus change and a
    // text watcher, attached in that order.
    view = finder.findRequiredView(source, R.id.map_search_box_et, "field 'searchBox_et', method 'searchBoxClicked', method 'onSearchAction', method 'onFocusChangedMapSearchBox', and method 'afterSearchTextChanged'");
    target.searchBox_et = (android.widget.EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.searchBoxClicked();
        }
      });
    ((android.widget.TextView) view).setOnEditorActionListener(
      new android.widget.TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(
          android.widget.TextView p0,
          int p1,
          android.view.KeyEvent p2
        ) {
          // The boolean from onSearchAction is handed back to the TextView, so true marks the
          // editor action as consumed and false leaves default handling in place.
          return target.onSearchAction(p0, p1);
        }
      });
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // Only the new focus flag is forwarded, not the view.
          target.onFocusChangedMapSearchBox(p1);
        }
      });
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {

        }
        
        @Override
        public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {

        }
        
        @Override
        public void afterTextChanged(
          android.text.Editable p0
        ) {
          // Each change to the search text, including a clear from code, is forwarded and starts a
          // new search in the fragment.
          target.afterSearchTextChanged(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.book_btn, "field 'bookBtn' and method 'onBookButtonClick'");
    target.bookBtn = (android.widget.Button) view;
    // Like the other click listeners here, this one ignores the clicked view and calls a
    // no-argument method on the target.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBookButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    // Cast to the SmoothProgressBar widget type, so the layout must use that view class under
    // progress_pb.
    target.progressBarPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.field_tv, "field 'fieldTv'");
    target.fieldTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_cancel_iv, "field 'searchCancelIv' and method 'onCancelClick'");
    target.searchCancelIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_iv, "field 'drawerIv' and method 'onDrawerButtonClick'");
    target.drawerIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDrawerButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.show_more_ib, "field 'show_more_ib' and method 'onShowMoreClick'");
    target.show_more_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onShowMoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.my_location_button_ib, "field 'myLocation_ib' and method 'onMyLocationButtonClick'");
    target.myLocation_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onMyLocationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.marker_location_button_ib, "field 'markerLocation_ib' and method 'onMarkerLocationButtonClick'");
    target.markerLocation_ib = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onMarkerLocationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.viewfinder_iv, "field 'viewfinder_iv'");
    target.viewfinder_iv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_clear_iv, "field 'searchClearIv' and method 'onClearClick'");
    target.searchClearIv = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClearClick();
        }
      });
    view = finder.findRequiredView(source, R.id.map_logo, "field 'mapLogoIv'");
    target.mapLogoIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_progress_pb, "field 'searchProgressBar'");
    target.searchProgressBar = (android.widget.ProgressBar) view;
  }

  /**
   * Nulls every field inject assigned, in the same order, so the fragment keeps no references to
   * views of a destroyed layout. The fragment's null checks on its view fields rely on these
   * values being null after reset.
   */
  public static void reset(com.alrenix.taxi.search.fragment.SearchMapFragment target) {
    target.mapView_mv = null;
    target.listView_lv = null;
    target.balloon_ll = null;
    target.address_tv = null;
    target.house_number_et = null;
    target.searchBox_et = null;
    target.bookBtn = null;
    target.progressBarPb = null;
    target.fieldTv = null;
    target.searchCancelIv = null;
    target.drawerIv = null;
    target.show_more_ib = null;
    target.myLocation_ib = null;
    target.markerLocation_ib = null;
    target.viewfinder_iv = null;
    target.searchClearIv = null;
    target.mapLogoIv = null;
    target.searchProgressBar = null;
  }
}
