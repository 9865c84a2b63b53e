/*
 * Drives the contextual action bar for one booking selected in the history list.
 * onCreateActionMode inflates the booking menu and shows only the actions the booking allows. It
 * keeps the menu so that updateButtonsVisibility can apply the same rules again later. Each
 * handled item passes the booking to BookingAdapterViewModel and then finishes the mode. While the
 * mode is open, the row view stays selected, and the isActionModeOpen flag covers the span from
 * onCreateActionMode to onDestroyActionMode.
 */
package com.alrenix.taxi.history.actionmode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.preferences.ApplicationMode;

import de.timroes.android.listview.CheckableActionModeCallback;

public class BookingListActionModeCallback implements android.view.ActionMode.Callback, CheckableActionModeCallback {

    private final BookingAdapterViewModel viewModel;
    private final BookingDAO booking;
    private final View selectedView;
    /**
     * Set by hideButtonsIfNeeded during onCreateActionMode and null before that, so
     * updateButtonsVisibility must only run after the mode has been created.
     */
    private Menu menu;
    private boolean isActionModeOpen;
    private ApplicationMode applicationMode;


    public BookingListActionModeCallback(BookingAdapterViewModel viewModel, BookingDAO booking, View selectedView, ApplicationMode applicationMode) {
        this.viewModel = viewModel;
        this.booking = booking;
        this.selectedView = selectedView;
        this.applicationMode = applicationMode;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.booking_list_menu, menu);
        hideButtonsIfNeeded(menu);
        isActionModeOpen = true;
        return true;
    }

    private void hideButtonsIfNeeded(Menu menu) {
        this.menu = menu;
        // Business bookers never get the return-journey action, while cancel, remove and track
        // follow the booking's own checks each time this runs.
        if (applicationMode == ApplicationMode.BUSINESS_BOOKER) {
            menu.findItem(R.id.action_return_journey).setVisible(false);
        }
        menu.findItem(R.id.action_cancel).setVisible(booking.canBeCancelled());
        menu.findItem(R.id.action_remove).setVisible(booking.canBeRemoved());
        menu.findItem(R.id.action_track).setVisible(booking.canBeTracked());
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        selectedView.setSelected(true);
        // Returning false tells the framework that this hook did not change the menu; it only
        // marks the row view selected.
        return false;
    }

    public void updateButtonsVisibility() {
        hideButtonsIfNeeded(this.menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean status = true;
        switch (menuItem.getItemId()) {
            case R.id.action_cancel:
                viewModel.cancelBookingWithDialog(booking);
                // Finishing the mode leads to onDestroyActionMode, which clears the row's
                // selection and the open flag.
                actionMode.finish();
                break;
            case R.id.action_remove:
                viewModel.removeBooking(booking);
                actionMode.finish();
                break;
            case R.id.action_return_journey:
                viewModel.returnJourney(booking);
                actionMode.finish();
                break;
            case R.id.action_track:
                viewModel.trackTaxi(booking);
                actionMode.finish();
                break;
            default:
                // Items not handled here return false, so the click is reported as unhandled.
                status = false;
                break;
        }
        return status;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        selectedView.setSelected(false);
        isActionModeOpen = false;
    }

    @Override
    public boolean isTheSame(Object object) {
        // Matches when the given object equals this callback's booking under BookingDAO.equals.
        return booking.equals(object);
    }

    @Override
    public boolean isActionModeOpen() {
        return isActionModeOpen;
    }
}
