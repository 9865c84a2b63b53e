/*
 * Handles the back key for an activity: while the fragment back stack holds more than one entry
 * each press pops one; otherwise the user must press twice within 3.5 seconds. The first press
 * shows a hint message and the second sends the user to the home screen.
 */
package com.alrenix.taxi.core.navigation;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.alrenix.taxi.R;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Class for back button handling.
 */
public class BackButtonHandler {

    /**
     * This is the delay in milliseconds given to postDelayed. A second press 2 s after the first
     * exits, while one at 4 s only shows the hint again.
     */
    private static final int TIME_BETWEEN_BACK_CLICKS = 3500;
    private final FragmentManager fragmentManager;
    private final Activity activity;
    private RoboSandwich currentToast;
    private boolean isBackButtonClickedOnce;

    public BackButtonHandler(Activity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
    }

    public void onBackPressed() {
        // A single remaining entry is kept, so this method never pops the last fragment and the
        // double-press logic takes over instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            if (isBackButtonClickedOnce) {
                // currentToast is assigned in the same branch that sets the flag, so it is present
                // here; cancelling it stops the hint lingering over the home screen.
                currentToast.cancel();
                closeApp();
            } else {
                this.isBackButtonClickedOnce = true;
                this.currentToast = RoboSandwich.makeText(activity, R.string.on_back_click_message, RoboSandwichStyle.INFO,
                        Toast.LENGTH_LONG);
                currentToast.show();

                // Clears the flag after the delay, on the thread that created the Handler, which
                // closes the window for the confirming press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBackButtonClickedOnce = false;
                    }
                }, TIME_BETWEEN_BACK_CLICKS);
            }
        }
    }

    /**
     * Move home from application.
     */
    private void closeApp() {
        // Starts the home screen as a new task instead of calling finish, so the activity goes to
        // the background rather than being destroyed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
