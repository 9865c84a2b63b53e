/*
 * Owns the navigation drawer of MainActivity: binds its views, sets up an action-bar toggle and
 * turns menu clicks into fragment switches on the host activity. onCreate must run first, because
 * it injects the views and builds the toggle that the configuration, options-item and post-create
 * callbacks delegate to. Every completed selection passes through one routine that highlights the
 * chosen row, closes the drawer, hides the keyboard and shows the action bar. The profile row is
 * the exception: with business booker mode enabled it opens a password dialog instead and leaves
 * the highlight and drawer unchanged.
 */
package com.alrenix.taxi.core.navigation.drawer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.info.InfoFragment;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

/**
 * Drawer manager.
 */
public class DrawerManager {

    /**
     * Assigned by the view binder inside onCreate and null before that call.
     */
    @InjectView(R.id.drawer_layout)    protected DrawerLayout drawerLayout_dl;

    // Menu items
    @InjectView(R.id.map_item_ll)      protected View         map_item_ll;
    /**
     * These rows are kept as fields so openProfile and openItem can highlight them when navigation
     * starts from code instead of a click.
     */
    @InjectView(R.id.profile_item_ll)  protected View         profile_item_ll;
    @InjectView(R.id.booking_item_ll)  protected View         booking_item_ll;

    private final MainActivity           hostActivity;
    private Toolbar                      toolbar;
    private ActionBarDrawerToggle        drawerToggle;
    private BusinessBookerManager        businessBookerManager;

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    /**
     * Holds the currently highlighted row; it is null until the first selection, after which
     * selectItem clears the previous row before marking the new one.
     */
    private View                        selectedView;

    public DrawerManager(MainActivity activity) {
        this.hostActivity = activity;
    }

    public void onCreate(Toolbar toolbar, BusinessBookerManager businessBookerManager) {
        // Binding must come before initDrawerLayout, which dereferences drawerLayout_dl.
        ButterKnife.inject(this, hostActivity);

        this.toolbar = toolbar;
        this.businessBookerManager = businessBookerManager;

        initDrawerLayout();
        configureDrawerItems();
    }

    /**
     * Configure drawer items based on application configuration.
     */
    public void configureDrawerItems() {
        AppConfigurationManager.configureSimplifyMenuItem(hostActivity, map_item_ll);
    }

    /**
     * The same flag drives both the up-arrow display and the home button; getSupportActionBar must
     * return an action bar here.
     */
    public void enableHomeDrawerButton(boolean isTopLevel) {
        hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(isTopLevel);
        hostActivity.getSupportActionBar().setHomeButtonEnabled(isTopLevel);
    }

    /**
     * Returns true when the toggle consumed the home-button tap, so the caller can stop further
     * handling of the item.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return drawerToggle.onOptionsItemSelected(menuItem);
    }

    public void onConfigurationChanged(Configuration configuration) {
        drawerToggle.onConfigurationChanged(configuration);
    }

    /**
     * All three drawer methods address the drawer on the left edge.
     */
    public void openDrawer() {
        drawerLayout_dl.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        drawerLayout_dl.closeDrawer(Gravity.LEFT);
    }

    public boolean isDrawerOpened() {
        return drawerLayout_dl.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Call after the activity restores its state, so the indicator matches whether the drawer is
     * currently open.
     */
    public void onPostCreate() {
        drawerToggle.syncState();
    }

    /**
     * Set up the drawer layout and its toggle.
     */
    private void initDrawerLayout() {
        // A transparent scrim leaves the main content undimmed while the drawer is open.
        drawerLayout_dl.setScrimColor(hostActivity.getResources().getColor(android.R.color.transparent));
        drawerToggle = new ContentSlidingDrawerToggle(hostActivity, drawerLayout_dl, toolbar, R.string.drawer_open,
                R.string.drawer_close);
        // Registering the toggle as the listener lets it animate the indicator and run the open
        // and close overrides below.
        drawerLayout_dl.setDrawerListener(drawerToggle);
        drawerLayout_dl.setFocusable(true);
    }

    @OnClick (R.id.booking_item_ll)
    protected void onBookingDrawerClick(View view) {
        // A click passes no arguments; openItem is the path that supplies a bundle to this screen.
        openBookingItem(view, null);
    }

    private void openBookingItem(View view, Bundle args) {
        hostActivity.openFragmentWithBundlePopBackStack(new BookingFragment(), args,
                BookingFragment.BOOKING_TAG);
        afterSelectMenuItemOperation(view);
    }

    @OnClick (R.id.map_item_ll)
    protected void onMapDrawerClick(View view) {
        openMapItem(view, null);
    }

    private void openMapItem(View view, Bundle bundle) {
        hostActivity.openFragmentWithBundlePopBackStack(new SearchMapFragment(), bundle,
                SearchMapFragment.SEARCH_MAP_TAG);
        afterSelectMenuItemOperation(view);
    }

    @OnClick (R.id.profile_item_ll)
    protected void onProfileDrawerClick(View view) {
        // With business booker enabled, the password dialog is shown instead of the profile.
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            businessBookerManager.openBusinessBookerPasswordDialog();
        } else {
            openProfile();
        }
    }

    @OnClick (R.id.bookings_item_ll)
    protected void onBookingsDrawerClick(View view) {
        // The list screens are opened with openFragment and no arguments, unlike the map and
        // booking rows.
        hostActivity.openFragment(new BookingListFragment(), BookingListFragment.BOOKING_LIST_TAG);
        afterSelectMenuItemOperation(view);
    }

    @OnClick (R.id.favourites_item_ll)
    protected void onFavouriteDrawerClick(View view) {
        hostActivity.openFragment(new FavouriteListFragment(), FavouriteListFragment.FAVOURITE_LIST_TAG);
        afterSelectMenuItemOperation(view);
    }

    @OnClick (R.id.info_item_ll)
    protected void onInfoDrawerClick(View view) {
        hostActivity.openFragment(new InfoFragment(), InfoFragment.INFO_TAG);
        afterSelectMenuItemOperation(view);
    }

    private void afterSelectMenuItemOperation(View view) {
        // Every navigation ends here, so the highlight, the closed drawer and the visible action
        // bar stay the same whichever row was chosen.
        selectItem(view);
        closeDrawer();
        hostActivity.hideSoftwareKeyboard();
        hostActivity.getSupportActionBar().show();
    }

    /**
     * Mark the selected item in menu.
     */
    private void selectItem(View view) {
        // On the first selection there is no previous row to clear.
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.color.transparent);
        }

        selectedView = view;
        selectedView.setBackgroundResource(R.color.drawer_item_selected);
    }

    /**
     * Highlights the profile row directly, because this method can be reached without a click on
     * that row.
     */
    public void openProfile() {
        hostActivity.openFragment(new ProfileFragment(), ProfileFragment.PROFILE_TAG);
        afterSelectMenuItemOperation(profile_item_ll);
    }

    public void openItem(BookingMode bookingMode, Bundle bundle) {
        // equals is called on bookingMode, so it must not be null, and every mode other than
        // SIMPLIFIED opens the booking screen. For example, SIMPLIFIED with a bundle opens the map
        // fragment with that bundle and highlights the map row.
        if (bookingMode.equals(BookingMode.SIMPLIFIED)) {
            openMapItem(map_item_ll, bundle);
        } else {
            openBookingItem(booking_item_ll, bundle);
        }
    }

    /**
     * A drawer toggle whose callbacks also resync the indicator and hide the keyboard once the
     * drawer opens.
     */
    private class ContentSlidingDrawerToggle extends ActionBarDrawerToggle {
        public ContentSlidingDrawerToggle(
                Activity activity, /* host Activity */
                DrawerLayout drawerLayout, /* DrawerLayout object */
                Toolbar toolbar,
                int openDrawerContentDescRes, /* "open drawer" description for accessibility */
                int closeDrawerContentDescRes  /* "close drawer" description for accessibility */
        ) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            // Calling syncState after each transition keeps the indicator icon in step with the
            // final drawer state.
            syncState();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Hides the keyboard when the drawer finishes opening, just as the selection path does
            // after a menu click.
            hostActivity.hideSoftwareKeyboard();
            syncState();
        }
    }

}
