/*
 * Starts the app under Robolectric as a user would: the splash hands over to MainActivity after
 * its timeout, the first screen's texts are printed, and each drawer item must put its fragment in
 * the content frame. A second test leaves MainActivity untouched in business-booker mode until it
 * opens IdleActivity. Both servers run once for the whole class on their default ports, and the
 * RoboSpice services are bound before each activity is built. Time passes by advancing the main
 * looper by the app's own timeout resources rather than by waiting.
 */
package com.alrenix.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.info.InfoFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.maps.MapsServer;
import standin.soap.TaxiSoapServer;

/**
 * The app's start, as the README runs it: SplashActivity, then MainActivity with its first screen
 * (printed), then each drawer item.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Shared by both tests: started before the first and stopped after the last.
     */
    private static TaxiSoapServer soapServer;
    private static MapsServer mapsServer;

    @BeforeClass
    public static void startServers() throws Exception {
        soapServer = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
        mapsServer = new MapsServer().start(MapsServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServers() {
        soapServer.stop();
        mapsServer.stop();
    }

    @Test
    public void splashLeadsToMainActivityAndTheDrawerOpensEachScreen() {
        // Services are bound and a location given before the splash starts, so the first screen
        // finds both.
        AppHost.bindSpiceServices();
        AppHost.giveLocation(AppHost.LATITUDE, AppHost.LONGITUDE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing exactly splash_timeout runs the splash's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.getResources().getInteger(R.integer.splash_timeout)));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so whatever it carries reaches MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment first = main.getFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getView(), "  ");

        openAndCheck(main, R.id.booking_item_ll, BookingFragment.class);
        openAndCheck(main, R.id.map_item_ll, SearchMapFragment.class);
        openAndCheck(main, R.id.bookings_item_ll, BookingListFragment.class);
        openAndCheck(main, R.id.favourites_item_ll, FavouriteListFragment.class);
        openAndCheck(main, R.id.profile_item_ll, ProfileFragment.class);
        openAndCheck(main, R.id.info_item_ll, InfoFragment.class);
    }

    // business-booker mode: MainActivity idles into the idle screen, which goes back and closes
    @Test
    public void idleScreenGoesBackToMainActivityAndCloses() {
        // The mode is saved before the activity is built.
        new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        AppHost.bindSpiceServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After idle_timeout with no interaction, MainActivity starts IdleActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.getResources().getInteger(R.integer.idle_timeout)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IdleActivity.class.getName(), next.getComponent().getClassName());
        // not drawn: its background's Picasso load is no part of this
        IdleActivity idle = Robolectric.buildActivity(IdleActivity.class, next).create().start().resume().get();
        // Back on the idle screen starts MainActivity and finishes the idle screen.
        idle.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(idle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(idle.isFinishing());
    }

    private static void openAndCheck(MainActivity main, int drawerItemId, Class<? extends Fragment> expected) {
        main.findViewById(drawerItemId).performClick();
        // Idling commits the fragment change before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    /** Prints the texts and hints of the visible views, one a line. */
    private static void print(View view, String indent) {
        // A null or invisible view prints nothing, and neither do its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint in brackets; a missing hint concatenates to
            // "[null]", which is not printed.
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]";
            if (!"[null]".equals(text)) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is flat.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
