package com.alrenix.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.octo.android.robospice.UncachedSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does for the app and Robolectric leaves to the test: binding the RoboSpice services
 * declared in the manifest.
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
}
