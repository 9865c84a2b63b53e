/*
 * Drives the Track screen the way a user reaches it through the booking history: each test books a
 * journey, opens its history entry, picks "Track taxi" and reads the map markers and status text
 * while the soap object is moved forward with advance. openTrack must run before taxi() or
 * comeBack, because it stores the MapView's map in the map field those helpers read. comeBack
 * pauses and resumes the activity controller, waits until the taxi marker moves and checks that it
 * got nearer to PICKUP.
 */
package com.alrenix.taxi.track;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.history.HistoryScreen;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TrackFragment as the Track item of the booking history opens it in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrackFragmentTest extends HistoryScreen {
    /**
     * Position the first map marker must hold once tracking shows, and the point toPickup measures
     * against.
     */
    private static final LatLng PICKUP = new LatLng(50.82, -0.14);
    private GoogleMap map;

    /**
     * Choosing "Track taxi" only works if the tapped booking offers that action; the fragment is
     * then found in content_frame.
     */
    private View openTrack() throws Exception {
        action("Track taxi");
        View track = ((TrackFragment) main.getFragmentManager().findFragmentById(R.id.content_frame)).getView();
        map = ((MapView) track.findViewById(R.id.track_map_mv)).getMap();
        return track;
    }

    /**
     * Null means no "Your taxi" marker yet, which the waitFor conditions treat as not shown.
     */
    private LatLng taxi() {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Your taxi")) {
                return marker.getPosition();
            }
        }
        return null;
    }

    /**
     * Euclidean distance in degrees, used only to compare two positions; for example, (50.83,
     * -0.14) gives 0.01.
     */
    private static double toPickup(LatLng at) {
        return Math.hypot(at.latitude - PICKUP.latitude, at.longitude - PICKUP.longitude);
    }

    /** Leaving the screen and coming back polls at once instead of after the next interval. */
    private void comeBack(LatLng from) throws Exception {
        controller.pause().resume();
        waitFor(() -> !from.equals(taxi()));
        assertTrue(toPickup(taxi()) < toPickup(from));
    }

    @Test
    public void trackingFollowsTheDespatchedTaxiUntilItArrives() throws Exception {
        launch();
        // With a zero despatch delay, the first wait below needs no advance before the taxi marker
        // appears.
        soap.setDespatchDelay(0);
        book("North Street", null, null);
        openHistory(1);
        tap(0);
        View track = openTrack();
        TextView status = (TextView) track.findViewById(R.id.track_status_tv);
        waitFor(() -> taxi() != null && status.getText().toString().equals("Waiting for the taxi..."));
        assertEquals("Vehicle: Silver Toyota Prius, TX12 ABC", ((TextView) track.findViewById(R.id.track_vehicle_tv)).getText().toString());
        assertTrue(map.getMarkers().get(0).getPosition().equals(PICKUP));

        // 60_000 moves the taxi along, and comeBack checks that it moved toward the pickup; the
        // 200_000 that follow bring the "Your taxi has arrived" status.
        soap.advance(60_000);
        comeBack(taxi());
        soap.advance(200_000);
        controller.pause().resume();
        waitFor(() -> status.getText().toString().equals("Your taxi has arrived"));

        main.onBackPressed();
        // Idling the main looper and calling settle(1) let the back navigation finish before the
        // fragment type is checked.
        shadowOf(Looper.getMainLooper()).idle();
        settle(1);
        assertTrue(fragment() instanceof BookingListFragment);
    }

    @Test
    public void theHiddenTestFlagDrivesASimulatedTaxiFromTheFakeStartToThePickup() throws Exception {
        launch();
        book("North Street", null, null);
        openHistory(1);
        tap(0);
        // Before "Allow tracking" is clicked in the first row, the action list has no "Track
        // taxi".
        assertEquals("[Cancel, Delete, Return journey]", actions());
        for (TextView control : views(list().getChildAt(0), TextView.class)) {
            if (control.getText().toString().equals("Allow tracking")) {
                control.performClick();
            }
        }
        assertEquals("[Cancel, Delete, Return journey, Track taxi]", actions());

        openTrack();
        waitFor(() -> taxi() != null);
        // The first simulated taxi position is this fixed start, not PICKUP.
        assertEquals(new LatLng(50.8279, -0.1687), taxi());
        comeBack(taxi());
    }
}
