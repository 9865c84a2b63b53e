/*
 * Lets the user pick a location by moving the map under a fixed viewfinder, with a balloon view as
 * the info window. The camera-change listener debounces map moves with a Timer. Once the map has
 * rested for 750 ms, it posts an address lookup for the camera target back to the handler's
 * thread. Three flags let one camera change pass without a lookup: the first display, the first
 * change after rotation, and the change after setShouldNotLookupAddress; any camera change resets
 * all three.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class ViewfinderLocationSelectionMode implements ILocationSelectionMode {

    //stands for how long the code will wait before updating the marker
    //and making the address lookup from the google services
    private static final long MAP_NOT_MOVED_DELAY_MS = 750;
    private final View balloon_ll;
    private boolean isFirstDisplay = true;
    private boolean shouldLookupAddress = true;
    private boolean isAfterRotation;
    private LatLng location;

    /**
     * Bound to the Looper of the thread that builds this mode, so lookups queued from the timer
     * thread run there.
     */
    private Handler callbackHandler = new Handler();
    private Timer mapUpdateDelay;

    public ViewfinderLocationSelectionMode(View balloon_ll, ImageView viewfinder_iv, boolean isAfterRotation) {
        this.balloon_ll = balloon_ll;
        this.isAfterRotation = isAfterRotation;
        // Bottom padding equal to the image's intrinsic height shifts the drawn image up within
        // its view; a 48 px image gets 48 px below it.
        viewfinder_iv.setPadding(0, 0, 0, viewfinder_iv.getDrawable().getIntrinsicHeight());
    }

    @Override
    public LatLng getCurrentLocation() {
        return location;
    }

    @Override
    public void setCurrentLocation(LatLng currentLocation) {
        // Only stored here; the map camera is not moved.
        location = currentLocation;
    }

    @Override
    public void showInfoWindow() {
        balloon_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInfoWindow() {
        balloon_ll.setVisibility(View.GONE);
    }

    @Override
    public void setShouldNotLookupAddress() {
        shouldLookupAddress = false;
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(final MapController controller) {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Example: after setShouldNotLookupAddress the next change is skipped and re-arms
                // the flag, so the change after that schedules a lookup.
                if (!isAfterRotation && shouldLookupAddress && !isFirstDisplay) {
                    // A cancelled Timer cannot take new tasks, so a new one is made; each move
                    // restarts the 750 ms wait and only the last position is looked up. A timer,
                    // and its thread, lives only until its one lookup has run.
                    if (mapUpdateDelay != null) {
                        mapUpdateDelay.cancel();
                        mapUpdateDelay.purge();
                    }
                    mapUpdateDelay = new Timer();
                    mapUpdateDelay.schedule(new LocationUpdateDelay(controller, cameraPosition.target, mapUpdateDelay)
                            , MAP_NOT_MOVED_DELAY_MS);
                }
                isFirstDisplay = false;
                shouldLookupAddress = true;
                isAfterRotation = false;
            }
        };
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(MapController mapController) {
        return null;
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.VISIBLE);
        balloon_ll.setVisibility(View.VISIBLE);
        markerLocation_ib.setVisibility(View.GONE);
    }

    @Override
    public void setMapEnabled(boolean enabled, GoogleMap map) {
        // Turns every map gesture on or off together, so a disabled map cannot be panned or
        // zoomed.
        map.getUiSettings().setAllGesturesEnabled(enabled);
    }

    private class LocationUpdateDelay extends TimerTask {
        private final MapController mapController;
        private final LatLng target;
        private final Timer timer;

        private LocationUpdateDelay(MapController mapController, LatLng target, Timer timer) {
            this.mapController = mapController;
            this.target = target;
            this.timer = timer;
        }

        @Override
        public void run() {
            // The lookup runs on the handler's thread, not on the timer thread that calls run.
            callbackHandler.post(new Runnable() {
                public void run() {
                    mapController.addMarkerAndGetAddress(target);
                }
            });
            // Cancelling from inside its own task lets the timer's thread end after this one run.
            timer.cancel();
        }
    }
}
