/*
 * Contract for a way of picking a location on the map: the mode holds the chosen point, shows its
 * own views and info window, and may supply camera-change or long-click listeners, returning null
 * where it has none.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public interface ILocationSelectionMode {

    LatLng getCurrentLocation();

    void setCurrentLocation(LatLng currentLocation);

    void setShouldNotLookupAddress();

    void showInfoWindow();

    void hideInfoWindow();

    GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController);

    GoogleMap.OnMapLongClickListener getOnLongClickListener(MapController mapController);

    void showViews(View viewfinder_iv, View balloon_ll, ImageView marker_ib);

    void setMapEnabled(boolean enabled, GoogleMap map);

}
