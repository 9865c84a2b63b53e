// Stand-in for Google Play Services' MapView: a plain FrameLayout that owns one stand-in GoogleMap,
// draws its circles and markers on a blank background (no tiles, no network), shows the info
// window view above its marker, and turns touches into the map's gestures: drag moves the camera,
// tap hits a marker / the info window / the map, long press is a map long click.
// The host forwards its lifecycle (onCreate, onResume, onPause, onDestroy, onLowMemory,
// onSaveInstanceState); the camera survives onSaveInstanceState/onCreate.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Draws the map's circles and markers as plain shapes on a flat background and keeps the info
 * window view placed above its marker. Touches become the map's gestures: a drag scrolls the
 * camera and reports one camera change when the finger lifts, and a tap goes to the info window,
 * then to a marker within twice the marker radius, then to the map. A long press is a map long
 * click. Unlike the library's MapView, which shows downloaded map tiles, this stub draws no tiles.
 * The camera is saved in a nested Bundle by onSaveInstanceState and restored by onCreate.
 */
public class MapView extends FrameLayout {

    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.camera";
    private static final int BACKGROUND = 0xFFEDEAE2;
    private static final int MARKER_COLOR = 0xFFE53935;
    private static final float MARKER_RADIUS_DP = 8f;

    private GoogleMap map;
    private View infoWindow;
    private boolean scrolling;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new Gestures());
    }

    // ---- lifecycle forwarded by the host ------------------------------------------------

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
        if (state != null) {
            map.restoreCamera(new CameraPosition(
                    new LatLng(state.getDouble("latitude"), state.getDouble("longitude")),
                    state.getFloat("zoom"), state.getFloat("tilt"), state.getFloat("bearing")));
        }
    }

    /** The map, or null before onCreate and after onDestroy. */
    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * The body is empty in this stub, whereas the library's MapView pauses its map here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
            map = null;
        }
        showInfoWindow(null);
    }

    /** Nothing is cached (no tiles), so there is nothing to free. */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            Bundle state = new Bundle();
            state.putDouble("latitude", camera.target.latitude);
            state.putDouble("longitude", camera.target.longitude);
            state.putFloat("zoom", camera.zoom);
            state.putFloat("tilt", camera.tilt);
            state.putFloat("bearing", camera.bearing);
            outState.putBundle(STATE_KEY, state);
        }
    }

    // ---- drawing ------------------------------------------------------------------------

    /** Called by the map after any change: re-place the info window and redraw. */
    void mapChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mapChanged();
                }
            });
        }
    }

    /** Replaces the shown info window view (null: none). Main thread. */
    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null && infoWindow != null && map.getInfoWindowMarker() != null) {
            Point p = map.getProjection().toScreenLocation(map.getInfoWindowMarker().getPosition());
            float above = 2 * MARKER_RADIUS_DP * map.density();
            infoWindow.setTranslationX(p.x - infoWindow.getWidth() / 2f - infoWindow.getLeft());
            infoWindow.setTranslationY(p.y - above - infoWindow.getHeight() - infoWindow.getTop());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Circle circle : map.getCircles()) {
            Point c = projection.toScreenLocation(circle.getCenter());
            float radius = (float) (circle.getRadius() / projection.metresPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
        }
        float r = MARKER_RADIUS_DP * map.density();
        for (Marker marker : map.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 4);
            paint.setColor(0xFF303030);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }

    // ---- touches ------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            map.gestureEnded();
        }
        return true;
    }

    private LatLng at(MotionEvent e) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(e.getX()), Math.round(e.getY())));
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (map == null) {
                return false;
            }
            if (infoWindow != null && map.getInfoWindowMarker() != null
                    && e.getX() >= infoWindow.getX() && e.getX() < infoWindow.getX() + infoWindow.getWidth()
                    && e.getY() >= infoWindow.getY() && e.getY() < infoWindow.getY() + infoWindow.getHeight()) {
                map.simulateInfoWindowClick();
                return true;
            }
            Marker marker = map.markerAt(e.getX(), e.getY(), 2 * MARKER_RADIUS_DP * map.density());
            if (marker != null) {
                map.simulateMarkerClick(marker);
            } else {
                map.simulateMapClick(at(e));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (map != null) {
                map.simulateMapLongClick(at(e));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (map == null || !map.getUiSettings().isScrollGesturesEnabled()) {
                return false;
            }
            scrolling = true;
            map.scrollBy(dx, dy);
            return true;
        }
    }
}
