/*
 * Lets the user pick a location with a map marker. The chosen point lives in the marker that
 * MapActions manages, a long press moves the marker there and starts an address lookup, and the
 * info window is the marker's own.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MarkerLocationSelectionMode implements ILocationSelectionMode {

    private final MapActions mapActions;
    private final String markerTitle;


    public MarkerLocationSelectionMode(MapActions mapActions, Resources resources) {
        this.mapActions = mapActions;
        // The title is read once here and reused for every marker this mode places.
        markerTitle = resources.getString(R.string.show_nearby_places);
    }

    @Override
    public LatLng getCurrentLocation() {
        return mapActions.getMarkerLocation();
    }

    @Override
    public void setCurrentLocation(LatLng currentLocation) {
        mapActions.replaceLocationMarker(currentLocation, markerTitle);
    }

    @Override
    public void setShouldNotLookupAddress() {
        //do nothing, cause there is no lookup in marker-mode
    }

    @Override
    public void showInfoWindow() {
        mapActions.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        mapActions.hideInfoWindow();
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(MapController mapController) {
        // No camera listener is given, so moving the map does not change the chosen point in this
        // mode.
        return null;
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(final MapController mapController) {
        return new GoogleMap.OnMapLongClickListener(){
            @Override
            public void onMapLongClick(LatLng point) {
                // The marker and lookup come first, then the camera moves to the pressed point.
                mapController.addMarkerAndGetAddress(point);
                mapController.animateToLocation(point);
            }
        };
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.GONE);
        balloon_ll.setVisibility(View.GONE);
        // Hides the viewfinder and balloon and shows the marker button, the reverse of the
        // viewfinder mode.
        markerLocation_ib.setVisibility(View.VISIBLE);
    }

    /**
     * Map gestures are left as they are, whatever enabled is.
     */
    @Override
    public void setMapEnabled(boolean enabled, GoogleMap map) {
    }
}
