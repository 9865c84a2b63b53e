/*
 * Splash screen that migrates old data on the first run and records the current app version. After
 * a delay set in resources it opens MainActivity and finishes; back presses are ignored meanwhile.
 */
package com.alrenix.taxi.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alrenix.taxi.R;
import com.alrenix.taxi.old_app_transition.UpdateTransition;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

public class SplashActivity extends Activity {
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        manageAppUpdate();
    }

    private void manageAppUpdate() {
        // Kept when the package lookup fails, so a version string is still stored.
        String currentApplicationVersion = "UNKNOWN";
        try {
            currentApplicationVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("VERSION", "Could not lookup current application version", e);
        }

        // No stored version means none was saved before, so the old profile preferences and the
        // database are migrated; the version saved below stops this on later launches.
        if (TextUtils.isEmpty(taxiSharedPreferences.getAppVersion())) {
            UpdateTransition.updateProfile(PreferenceManager.getDefaultSharedPreferences(this));
            UpdateTransition.updateDatabase(this);
        }

        // Stored on every launch, including the fallback value.
        taxiSharedPreferences.setAppVersion(currentApplicationVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume; onPause drops it, so only the launch of the latest resume runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, getResources().getInteger(R.integer.splash_timeout));
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty on purpose: back does nothing, so the splash cannot be left before MainActivity opens.
     */
    @Override
    public void onBackPressed() {
    }
}
