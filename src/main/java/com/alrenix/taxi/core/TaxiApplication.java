package com.alrenix.taxi.core;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.alrenix.taxi.core.socialmedia.FacebookHelper;
import com.alrenix.taxi.db.model.AccountDAO;

/**
 * Application entry point: keeps the application context for code without one of its own, opens
 * the database, makes sure the default account exists and configures Facebook sharing. All of it
 * runs before the first activity is created.
 */
public class TaxiApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the database models and TaxiSharedPreferences read it.
        context = getApplicationContext();

        ActiveAndroid.initialize(this);
        // The migration and every booking need an account row to attach to.
        AccountDAO.addDefaultUser();
        FacebookHelper.initFacebook(this);
    }
}
