package com.alrenix.taxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.octo.android.robospice.UncachedSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What Android does for the app and Robolectric leaves to the test: binding the RoboSpice services
 * declared in the manifest, a device's location (GPS and network on, a fix in Brighton), and
 * running the main looper while background requests finish.
 */
public final class AppHost {
    private AppHost() {
    }

    public static void bindSpiceServices() {
        Application application = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> serviceClass : new Class[]{UncachedSpiceService.class, UncachedParallelSpiceService.class, CachedSpiceService.class, OfflineSpiceService.class}) {
            Intent intent = new Intent(application, serviceClass);
            Service service = Robolectric.buildService(serviceClass, intent).create().get();
            shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, serviceClass), service.onBind(intent));
        }
    }

    /** A fix on Queen's Road, Brighton, near the station. */
    public static final double LATITUDE = 50.8270, LONGITUDE = -0.1414;

    /** Turns location on with GPS and network providers, and gives them a fix at (latitude, longitude). */
    public static void giveLocation(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** Runs the main looper's work that is due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 30 s of background work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
