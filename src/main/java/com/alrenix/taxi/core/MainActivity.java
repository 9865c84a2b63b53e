/*
 * Hosts the app's screens as fragments in one content frame, navigated through a drawer. When
 * preferences enable business booker mode it hides the map and favourites items, keeps the screen
 * on and runs an idle timer. That timer sends the user to IdleActivity after the configured
 * timeout and restarts on every interaction and on resume. The password dialog reaches
 * BusinessBookerManager through checkBusinessBookerPassword. Back presses go first to the drawer,
 * then to fragments that may consume them, then to BackButtonHandler.
 */
package com.alrenix.taxi.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.navigation.BackButtonHandler;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.sromku.simple.fb.SimpleFacebook;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class MainActivity extends ActionBarActivity implements BusinessBookerPasswordDialog.BusinessBookerPasswordListener,
                                                                                     IHideSoftwareKeyboard, IOnApplicationModeChanged, IOnUserInteraction,
                                                                                     IOpenFragment, IOnShowMore {
    @InjectView(R.id.map_item_ll)
    protected DrawerItemView mapItemLl;
    @InjectView(R.id.favourites_item_ll)
    protected DrawerItemView favouritesItemLl;
    private final BackButtonHandler backHandler = new BackButtonHandler(this);
    private final DrawerManager drawer = new DrawerManager(this);
    private BusinessBookerManager businessBookerManager;
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private SimpleFacebook simpleFacebook;
    private long idleTimeout;
    /**
     * The handler is static and so shared by every instance; each removal targets only this
     * instance's idleCallback.
     */
    private static Handler idleHandler = new Handler();
    /**
     * When the timeout elapses it stops the timer, hides the keyboard, opens IdleActivity and
     * finishes, so leaving the idle screen later starts a fresh MainActivity.
     */
    private Runnable idleCallback = new Runnable() {
        @Override
        public void run() {
            stopIdleTimer();
            hideSoftwareKeyboard();
            final Intent i = new Intent(MainActivity.this, IdleActivity.class);
            startActivity(i);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read once here; every later timer reset reuses this value in milliseconds.
        idleTimeout = AppConfigurationManager.getIdleTimeout(this);

        // Needs the drawer and the fragment manager, and must exist before drawer.onCreate
        // receives it.
        businessBookerManager = new BusinessBookerManager(taxiSharedPreferences, this, getFragmentManager(), drawer);

        drawer.onCreate(toolbar, businessBookerManager);

        setDrawersItemVisibility(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());

        drawer.enableHomeDrawerButton(true);
        // Only on a fresh start; after recreation the fragment manager restores the previous
        // fragment itself.
        if (savedInstanceState == null) {
            if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
                // Business booker mode always starts on the detailed booking screen and keeps the
                // screen on; otherwise the stored booking mode picks the first screen.
                drawer.openItem(BookingMode.DETAILED, null);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                drawer.openItem(new TaxiSharedPreferences().getBookingMode(), null);
            }
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setDrawersItemVisibility(Boolean isBusinessBookerEnabled) {
        if (isBusinessBookerEnabled) {
            mapItemLl.setVisibility(View.GONE);
            favouritesItemLl.setVisibility(View.GONE);
        } else {
            mapItemLl.setVisibility(View.VISIBLE);
            favouritesItemLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The base class's result is returned unchanged; the loop only recolours the icons.
        final boolean originallyPrepared = super.onPrepareOptionsMenu(menu);
        final int color = getResources().getColor(R.color.actionbar_text_color);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // SRC_IN paints every opaque pixel of the icon in the action bar text colour while
                // keeping its shape.
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
        return originallyPrepared;
    }

    public void openDrawer() {
        drawer.openDrawer();
    }

    public void openFragmentWithBundle(Fragment fragment, Bundle bundle, String tag) {
        hideSoftwareKeyboard();
        fragment.setArguments(bundle);
        final FragmentManager fragmentManager = getFragmentManager();
        // The replace is added to the back stack, so back returns to the previous fragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    public void openFragmentWithBundlePopBackStack(Fragment fragment, Bundle bundle, String tag) {
        hideSoftwareKeyboard();
        fragment.setArguments(bundle);
        // openFragment clears the whole back stack first, so the new fragment becomes its only
        // entry.
        openFragment(fragment, tag);
    }

    @Override
    public void closeCurrentFragment() {
        getFragmentManager().popBackStack();
    }

    public void openFragment(Fragment fragment, String tag) {
        final FragmentManager fragmentManager = getFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, synchronously, before the
        // replace is committed.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawer.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume and in onActivityResult, which Android calls before
        // onResume.
        simpleFacebook = SimpleFacebook.getInstance(this);
        resetIdleTimer();
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key input restarts the idle countdown.
        resetIdleTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown stops while the activity is not visible and is restarted in onResume.
        stopIdleTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance at a menu item; only items it does not handle reach the
        // base class.
        return drawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // findFragmentByTag returns null when no fragment carries the tag; each null is handled in
        // the checks below.
        IOnBackButtonPressed searchMapFragment = (SearchMapFragment) getFragmentManager().findFragmentByTag(SearchMapFragment.SEARCH_MAP_TAG);
        IOnBackButtonPressed businessBookerFragment = (BusinessBookerFragment) getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG);
        IOnBackButtonPressed trackFragment = (TrackFragment) getFragmentManager().findFragmentByTag(TrackFragment.TRACK_TAG);

        // An open drawer only closes, and nothing else happens.
        if (drawer.isDrawerOpened()) {
            drawer.closeDrawer();
        } else if (searchMapFragment == null || !searchMapFragment.hasOwnBackButtonTask()) {
            // Default handling runs when the track fragment is absent or does not consume the
            // press, and the left group holds. Because of short-circuiting, the business booker
            // fragment is asked only when the map fragment exists but is not visible.
            if ((searchMapFragment == null || ((SearchMapFragment) searchMapFragment).isVisible()
                    || businessBookerFragment == null || !businessBookerFragment.hasOwnBackButtonTask())
                && (trackFragment == null || !trackFragment.hasOwnBackButtonTask())) {
                backHandler.onBackPressed();
            }
        }
    }

    public void openDrawerItemByBookingType(final BookingMode bookingMode, final Bundle bundle) {
        drawer.openItem(bookingMode, bundle);
    }

    @Override
    public void showDetailedBooking(final Address from) {
        final Bundle arguments = new Bundle();
        final Booking booking = Booking.getInstance(this);
        booking.setFrom(from);
        // The booking carrying the chosen pickup address travels as a parcelable argument to the
        // detailed booking screen.
        arguments.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        openDrawerItemByBookingType(BookingMode.DETAILED, arguments);
    }

    @Override
    public void hideSoftwareKeyboard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The decor view's token covers whichever view has focus; HIDE_NOT_ALWAYS leaves a
        // keyboard open that was explicitly forced open.
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        simpleFacebook = SimpleFacebook.getInstance(this);
        // Activity results are passed to SimpleFacebook before the base class handles them.
        simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeApplicationMode(ApplicationMode applicationMode) {
        // Applies at runtime the same drawer layout and screen-on flag that onCreate sets.
        // resetIdleTimer reads the mode from preferences, not from this argument, so the countdown
        // starts only if the new mode is already stored.
        setDrawersItemVisibility(applicationMode.isBusinessBookerEnabled());
        if (applicationMode.isBusinessBookerEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            resetIdleTimer();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Removed directly, because stopIdleTimer would check the stored mode, which may
            // already be off.
            idleHandler.removeCallbacks(idleCallback);
        }
    }

    @Override
    public void checkBusinessBookerPassword(String inputPassword) {
        businessBookerManager.proceedToOpenProfile(inputPassword);
    }

    private void resetIdleTimer() {
        // Outside business booker mode no countdown runs. Removing first keeps a single pending
        // callback: with a 60000 ms timeout, a touch at 50 s moves the switch to 110 s.
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            idleHandler.removeCallbacks(idleCallback);
            idleHandler.postDelayed(idleCallback, idleTimeout);
        }
    }

    private void stopIdleTimer() {
        // Checks the stored mode the same way resetIdleTimer does.
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            idleHandler.removeCallbacks(idleCallback);
        }
    }

    @Override
    public void onResetIdleTimer() {
        resetIdleTimer();
    }
}
