/*
 * Connects a Play services LocationClient and passes positions to an OnLocationChangeListener as
 * LatLng values. requestLocation first drops any earlier listener and connection, then connects.
 * onConnected checks how many location providers are on, then either reports the last known
 * position at once and asks for periodic updates, or reports that location is disabled. Connection
 * failures are handed to Play services for resolution or reported to the listener. The client and
 * the current update listener are the state shared between these callbacks.
 */
package com.alrenix.taxi.search.controler.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

public class LocationProvider implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    private final Activity activity;
    private final OnLocationChangeListener listener;
    private LocationClient locationClient;
    private LocationListener locationListener;

    /**
     * Update interval in milliseconds, used as both the normal and the fastest interval.
     */
    public static final int INTERVAL = 20000;

    public LocationProvider(Activity activity, OnLocationChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The provider itself receives the client's connection callbacks and failures.
        locationClient = new LocationClient(activity, this, this);
    }

    public void requestLocation() {
        // Calling this again while connected removes the earlier update listener before a new one
        // is made.
        cleanLocationListener();
        locationClient.connect();
    }

    public interface OnLocationChangeListener {
        void onLocationChanged(LatLng location);
        void onConnectionFailed();
        void onLocationDisabled();
    }

    public boolean isConnected(){
        return locationClient.isConnected();
    }

    public void cleanLocationListener() {
        // A client connected without a listener (location was disabled) is disconnected too, so
        // the next connect calls onConnected again.
        if(locationClient.isConnected()) {
            if (locationListener != null) {
                locationClient.removeLocationUpdates(locationListener);
            }
            locationClient.disconnect();
        }
    }

    // Without a last known location, the default coordinates from resources are used.
    public LatLng getLastLocation() {
        // Stays null only when there is no client, and the constructor always creates one.
        LatLng newLatLng = null;
        if (locationClient != null) {
            Location newLocation = locationClient.getLastLocation();
            if (newLocation != null){
                newLatLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
            }else{
                // Both resource strings must parse as doubles, or Double.parseDouble throws
                // NumberFormatException.
                newLatLng = new LatLng(Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_lat)),
                        Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_long)));
            }
        }
        return newLatLng;
    }

    @Override
    public void onConnected(Bundle bundle) {
        boolean enabled = true;
        LocationManager service = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as disabled when at most one provider is enabled
        if (service.getProviders(true).size() <= 1) {
            enabled = false;
        }

        if (enabled) {
            // A new listener is made on every connect and replaces the field;
            // cleanLocationListener removes the previous one before disconnecting.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            };
            // The caller gets a position at once, either the last known one or the resource
            // default, before the first periodic update arrives.
            listener.onLocationChanged(getLastLocation());
            // Updates are asked for every 20000 ms, and arrive no more often than that.
            LocationRequest locationRequest = LocationRequest.create().setInterval(INTERVAL).setFastestInterval(INTERVAL);
            locationClient.requestLocationUpdates(locationRequest, locationListener);
        } else {
            // No updates are requested in this branch, and the client stays connected until the
            // next cleanLocationListener.
            listener.onLocationDisabled();
        }
    }

    /**
     * Nothing is done on disconnect; a new connection comes only from requestLocation.
     */
    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a resolution, or when starting it fails, the listener is told the connection
        // failed.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                // A resolution that cannot be started is reported the same way as having none.
                listener.onConnectionFailed();
            }
        } else {
            listener.onConnectionFailed();
        }
    }
}
