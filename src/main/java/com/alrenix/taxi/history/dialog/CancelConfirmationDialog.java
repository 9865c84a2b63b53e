package com.alrenix.taxi.history.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

/**
 * Yes/No dialog that runs an IConfirmedAction on a booking once the user confirms it.
 */
public class CancelConfirmationDialog extends DialogFragment {

    public static final String CANCEL_CONFIRMATION_DIALOG_TAG = CancelConfirmationDialog.class.getCanonicalName() + "_tag";
    private static final String BOOKING_KEY = CancelConfirmationDialog.class.getCanonicalName() + "_type";
    private static final String ACTION_KEY = CancelConfirmationDialog.class.getCanonicalName() + "_action";
    /**
     * Static, so it stays set across instances; it is true from dialog creation until either
     * button is pressed.
     */
    public static boolean isDialogFired = false;
    /**
     * Static so that a recreated dialog still reaches a view model, which cannot be serialized
     * into the bundle.
     */
    private static BookingAdapterViewModel viewModel;
    private BookingDAO booking;
    private IConfirmedAction action;

    /**
     * Rebinds the static view model only while a dialog is open, so a confirm after recreation
     * acts on the current list.
     */
    public static void refireDialog(BookingAdapterViewModel viewModel) {
        if (isDialogFired) {
            CancelConfirmationDialog.viewModel = viewModel;
        }
    }

    /**
     * Must be called before the dialog is shown; the booking and action are used to build it.
     *
     * @param dialogBindings view model the action is executed on
     * @param booking        booking the action applies to
     * @param action         action executed on confirmation
     */
    public void setStartArguments(BookingAdapterViewModel dialogBindings, BookingDAO booking, IConfirmedAction action) {
        // This writes the shared static field, so the most recent caller replaces the view model
        // for every instance.
        viewModel = dialogBindings;
        this.booking = booking;
        this.action = action;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Booking and action are serializable and can be restored after recreation, while the view
        // model is not saved.
        outState.putSerializable(BOOKING_KEY, booking);
        outState.putSerializable(ACTION_KEY, action);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // Called on every creation; a retained instance keeps its fields, so the bundle restore
        // below only matters when the fragment itself was rebuilt.
        setRetainInstance(true); // prevents dialog destruction on device orientation change

        // Without this restore a rebuilt dialog would have a null action, and getMessageResource
        // would throw.
        if (savedInstanceState != null) {
            booking = (BookingDAO) savedInstanceState.getSerializable(BOOKING_KEY);
            action = (IConfirmedAction) savedInstanceState.getSerializable(ACTION_KEY);
        }

        isDialogFired = true;
        return new AlertDialog.Builder(contextThemeWrapper)
                .setTitle(R.string.cancel_confirmation_dialog_title)
                .setMessage(action.getMessageResource())
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                action.onConfirm(booking, viewModel);
                                // Cleared only after the action has run, so refireDialog can still
                                // swap the view model up to that point.
                                isDialogFired = false;
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isDialogFired = false;
                                CancelConfirmationDialog.this.dismiss();
                            }
                        })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses when the screen goes to the background; on a rotation the retained instance
        // keeps the dialog.
        if (!getActivity().isChangingConfigurations()) dismiss();
    }

    /**
     * Clears the dismiss message of a retained dialog before its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise send its dismiss message from a view that is being
        // destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
