// Stand-in for Google Play Services' GoogleMap: no tiles, no network. It keeps the camera
// (target, zoom, tilt, bearing), padding, markers, circles, UI settings and listeners, has the
// stand-in MapView draw them, and calls the camera-change listener (on the main thread) after each
// moveCamera/animateCamera and once when that listener is set (the map showing). Moves are
// instant; changes made in one main-thread turn give one callback with the final camera.
// The simulate* methods let tests act as the user (tap, long press, drag the map, tap a marker or
// its info window); getMarkers/getCircles/getInfoWindowView let them read what is shown.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click; otherwise the map shows the info window and centres the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to ask getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window (the title). */
        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final int[] padding = new int[4];

    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private volatile boolean myLocationEnabled;
    private final AtomicBoolean cameraChangePending = new AtomicBoolean();

    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile OnCameraChangeListener onCameraChangeListener;
    private volatile OnMapClickListener onMapClickListener;
    private volatile OnMapLongClickListener onMapLongClickListener;
    private volatile OnMarkerClickListener onMarkerClickListener;
    private volatile OnInfoWindowClickListener onInfoWindowClickListener;

    private volatile Marker infoWindowMarker;
    private volatile View infoWindowView;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- camera -------------------------------------------------------------------------

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera, this));
        notifyCameraChange();
    }

    /** Moves at once (no animation frames), like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, density(), view.getWidth(), view.getHeight(), padding.clone());
    }

    /** Map padding in pixels; the camera target is the centre of the view less this padding. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.mapChanged();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // ---- shapes -------------------------------------------------------------------------

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.mapChanged();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        view.mapChanged();
        return circle;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The circles on the map, oldest first. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view of the shown info window (from the adapter, or the default title view), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        if (markers.remove(marker)) {
            hideInfoWindow(marker);
            view.mapChanged();
        }
    }

    /** Called by Circle.remove. */
    public void removeCircle(Circle circle) {
        if (circles.remove(circle)) {
            view.mapChanged();
        }
    }

    /** Called by Marker when it moves or is renamed. */
    public void onMarkerChanged(Marker marker) {
        view.mapChanged();
    }

    /** Called by Marker.showInfoWindow: one info window at a time, made by the adapter on the main thread. */
    public void showInfoWindow(final Marker marker) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!markers.contains(marker)) {
                    return;
                }
                InfoWindowAdapter adapter = infoWindowAdapter;
                View window = null;
                if (adapter != null) {
                    window = adapter.getInfoWindow(marker);
                    if (window == null) {
                        window = adapter.getInfoContents(marker);
                    }
                }
                if (window == null && !TextUtils.isEmpty(marker.getTitle())) {
                    TextView title = new TextView(view.getContext());
                    title.setText(marker.getTitle());
                    title.setBackgroundColor(0xFFFFFFFF);
                    title.setTextColor(0xFF202020);
                    int p = (int) (8 * density());
                    title.setPadding(p, p, p, p);
                    window = title;
                }
                infoWindowMarker = marker;
                infoWindowView = window;
                view.showInfoWindow(window);
            }
        });
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(final Marker marker) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    infoWindowView = null;
                    view.showInfoWindow(null);
                }
            }
        });
    }

    // ---- listeners ----------------------------------------------------------------------

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A non-null listener is called once soon after with the current camera, as when the map shows. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
        if (listener != null) {
            notifyCameraChange();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // ---- the user's actions (also reached from touches on the MapView) -------------------

    /** A tap on the map away from markers: hides the info window, then tells the click listener. */
    public void simulateMapClick(LatLng point) {
        Marker shown = infoWindowMarker;
        if (shown != null) {
            hideInfoWindow(shown);
        }
        OnMapClickListener listener = onMapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    public void simulateMapLongClick(LatLng point) {
        OnMapLongClickListener listener = onMapLongClickListener;
        if (listener != null) {
            listener.onMapLongClick(point);
        }
    }

    /** A tap on a marker: the listener, or (if it returns false) show its info window and centre it. */
    public void simulateMarkerClick(Marker marker) {
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener == null || !listener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** A tap on the shown info window; false when none is shown. */
    public boolean simulateInfoWindowClick() {
        Marker marker = infoWindowMarker;
        if (marker == null) {
            return false;
        }
        OnInfoWindowClickListener listener = onInfoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
        return true;
    }

    /**
     * The user dragged the map to {@code target} and let go: the camera moves there and the
     * camera-change listener is called at once. False (nothing moves) when gestures are off.
     */
    public boolean simulateCameraStop(LatLng target) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return false;
        }
        CameraPosition now = camera;
        setCamera(new CameraPosition(target, now.zoom, now.tilt, now.bearing));
        OnCameraChangeListener listener = onCameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(camera);
        }
        return true;
    }

    // ---- used by MapView and CameraUpdateFactory ----------------------------------------

    /** Drag by pixels (finger moved by -dx, -dy); the listener hears when the gesture ends. */
    void scrollBy(float dx, float dy) {
        Projection projection = getProjection();
        Point center = projection.toScreenLocation(camera.target);
        LatLng target = projection.fromScreenLocation(
                new Point(Math.round(center.x + dx), Math.round(center.y + dy)));
        CameraPosition now = camera;
        setCamera(new CameraPosition(target, now.zoom, now.tilt, now.bearing));
    }

    void gestureEnded() {
        notifyCameraChange();
    }

    Marker markerAt(float x, float y, float radiusPx) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radiusPx) {
                return marker;
            }
        }
        return null;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    void restoreCamera(CameraPosition position) {
        setCamera(position);
    }

    void destroy() {
        onCameraChangeListener = null;
        onMapClickListener = null;
        onMapLongClickListener = null;
        onMarkerClickListener = null;
        onInfoWindowClickListener = null;
        infoWindowAdapter = null;
        markers.clear();
        circles.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        view.mapChanged();
    }

    private void notifyCameraChange() {
        if (!cameraChangePending.compareAndSet(false, true)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePending.set(false);
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(camera);
                }
            }
        });
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
