// Stand-in for Google Play Services' LocationClient, on Android's LocationManager: connecting is
// local (onConnected is posted to the main thread; onConnectionFailed if there is no
// LocationManager), the last location is the newest fix known to any enabled provider, and
// updates come from every enabled provider on the main thread, each provider no more often than
// the request's fastest interval. Robolectric's ShadowLocationManager can drive it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

    private boolean connected;
    private boolean connecting;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Connects; onConnected follows on the main thread. Does nothing when connected or connecting. */
    @Override
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    if (!connecting) {
                        return; // disconnected meanwhile
                    }
                    connecting = false;
                    connected = locationManager() != null;
                }
                if (connected) {
                    connectionCallbacks.onConnected(null);
                } else {
                    connectionFailedListener.onConnectionFailed(
                            new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
                }
            }
        });
    }

    /** Drops all update requests; no callback follows. */
    @Override
    public synchronized void disconnect() {
        for (LocationListener listener : updates.keySet().toArray(new LocationListener[0])) {
            removeLocationUpdates(listener);
        }
        connecting = false;
        connected = false;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    /** The newest fix any enabled provider knows, or null when there is none. */
    public Location getLastLocation() {
        checkConnected();
        LocationManager manager = locationManager();
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue; // no permission for this provider
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** Asks every enabled provider (but the passive one) for fixes; a listener asked again replaces its old request. */
    public synchronized void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = locationManager();
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only repeats the other providers' fixes
            }
            try {
                manager.requestLocationUpdates(provider, minTime(request), 0f, forward, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: the others still deliver
            }
        }
        updates.put(listener, forward);
    }

    public synchronized void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = updates.remove(listener);
        if (forward != null) {
            locationManager().removeUpdates(forward);
        }
    }

    private static long minTime(LocationRequest request) {
        return Math.min(request.getInterval(), request.getFastestInterval());
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
