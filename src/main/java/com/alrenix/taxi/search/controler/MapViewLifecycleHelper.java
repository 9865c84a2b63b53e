/*
 * Wraps a MapView so its host can forward Android lifecycle calls to it, and sets up the GoogleMap
 * once. The Play services check runs in the constructor and may show an error dialog. Its result
 * gates onCreateMap: when services are missing the map stays null and onStart and onStop do
 * nothing, while the other lifecycle calls still reach the MapView. onCreateMap must run before
 * onStart for the my-location layer to be switched on. The map-touched flag is only carried over
 * from the saved state and exposed to callers.
 */
package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.search.fragment.SearchMapFragmentState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;

public class MapViewLifecycleHelper {

    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    private final MapView mapViewMv;

    private final Activity activity;

    private final boolean isPlayServicesEnabled;

    /**
     * Restored from SearchMapFragmentState in the constructor; nothing in this class reads it
     * otherwise.
     */
    private boolean isMapTouched ;

    //load map
    private GoogleMap map;


    public MapViewLifecycleHelper(MapView mapViewMv, Activity activity, SearchMapFragmentState savedState) {
        this.mapViewMv = mapViewMv;
        this.activity = activity;
        isPlayServicesEnabled = isGooglePlayServicesEnabled();
        isMapTouched = savedState.isMapTouched();
    }

    public boolean isMapTouched() {
        return isMapTouched;
    }

    public void setMapTouched(boolean mapTouched) {
        isMapTouched = mapTouched;
    }

    public void onCreateMap(Bundle bundle) {

        if (isPlayServicesEnabled) {

            mapViewMv.onCreate(bundle);
            map = mapViewMv.getMap();
            // Top and bottom padding match the address bar height and the sides use the side
            // padding; each float dimension is cut to an int, so 56.7 px becomes 56.
            map.setPadding((int)activity.getResources().getDimension(R.dimen.google_map_side_padding),
                    (int)activity.getResources().getDimension(R.dimen.address_bar_height),
                    (int)activity.getResources().getDimension(R.dimen.google_map_side_padding),
                    (int)activity.getResources().getDimension(R.dimen.address_bar_height));

            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);

            // Initializing the Maps API lets classes such as CameraUpdateFactory and
            // BitmapDescriptorFactory be used afterwards.
            MapsInitializer.initialize(activity);
        }

    }

    public void onResume() {
        try {
            mapViewMv.onResume();
        } catch (NullPointerException e) {
            // MapView failed to resume: replace the current fragment with a fresh SearchMapFragment.
            FragmentManager fragmentManager = activity.getFragmentManager();
            // The replacement is only queued by commit and happens later on the main thread, not
            // inside this call.
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.content_frame))
            .add(R.id.content_frame, new SearchMapFragment(), SearchMapFragment.SEARCH_MAP_TAG).commit();
        }
    }

    public void onDestroy() {
        // MapView may throw a NullPointerException while being destroyed; it is ignored.
        try {
            mapViewMv.onDestroy();
        } catch (NullPointerException e) {

        }
    }
    public void onLowMemory() {
        mapViewMv.onLowMemory();
    }

    public void onStart() {
        if (map != null) {
            // Only a map built in onCreateMap is touched; the my-location layer stays on between
            // onStart and onStop.
            map.setMyLocationEnabled(true);
        }
    }

    public void onStop() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        mapViewMv.onSaveInstanceState(outState);
    }

    public GoogleMap getMap() {
        return map;
    }


    public MapView getMapViewMv() {
        return mapViewMv;
    }

    public boolean isPlayServicesEnabled() {
        return isPlayServicesEnabled;
    }

    private boolean isGooglePlayServicesEnabled() {
        // Any code other than SUCCESS counts as disabled, whether or not a dialog can be shown.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST);
            // If Google Play services can provide an error dialog
            if (errorDialog != null) {
                // Create a new DialogFragment in which to show the error dialog
                ErrorDialogFragment errorFragment = ErrorDialogFragment.newInstance(errorDialog);
                // Show the error dialog in the DialogFragment
                errorFragment.show(activity.getFragmentManager(),
                        "Location Updates");
            }
            return false;
        } else {
            return true;
        }
    }
}
