/*
 * Dialog that asks for a search term and passes the trimmed text to a listener fragment. The
 * listener is stored with FragmentManager.putFragment, first in the start arguments and later in
 * saved state, so after recreation it is looked up as the live fragment. The prompt, hint and
 * input length limit depend on the business booker default phone preference. Both buttons reset
 * the idle timer of the superclass's userInteraction when it is present.
 */
package com.alrenix.taxi.history.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.io.Serializable;

public class SearchUsersBookingsDialog extends SingleDialogFragment implements Serializable {

    public static final String SEARCH_USERS_BOOKING_DIALOG_TAG = SearchUsersBookingsDialog.class.getCanonicalName() + "_tag";
    private static final String LISTENER_KEY = SearchUsersBookingsDialog.class.getCanonicalName() + "_listener";
    private static final String SEARCH_KEY = SearchUsersBookingsDialog.class.getCanonicalName() + "_field";
    /**
     * Input cap of 6 characters, used only when the default phone is disabled, matching the 3
     * letters plus 3 digits prompt.
     */
    private static final int MAX_LENGTH = 6;
    protected EditText inputEt;
    protected TextView infoTv;
    private SearchUsersBookingListener listener;

    /**
     * The listener must be a Fragment that is already added to a FragmentManager; putFragment
     * stores a reference that getFragment resolves back to that fragment, and the cast fails for
     * any other listener.
     */
    public static Bundle getStartArguments(SearchUsersBookingListener listener) {
        Bundle args = new Bundle();
        ((Fragment) listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment) listener);
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the listener reference and the typed text so onCreateDialog can restore both after
        // recreation.
        getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment) listener);
        outState.putString(SEARCH_KEY, inputEt.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View rootView = getActivity().getLayoutInflater()
                .cloneInContext(contextThemeWrapper)
                .inflate(R.layout.dialog_search_users_bookings, null, false);
        // Injection has to run before infoTv and inputEt are used below; the layout is inflated
        // with the app theme.
        ButterKnife.inject(this, rootView);

        // Preferences are read each time the dialog is built, so a recreated dialog follows the
        // current setting.
        TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
        boolean phoneEnabled = taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled();
        // With the default phone enabled the prompt asks for a full name with no length limit;
        // otherwise it asks for part of a name and part of a phone and caps input at MAX_LENGTH.
        if (phoneEnabled) {
            infoTv.setText(getResources().getString(R.string.input_info_full_name));
            inputEt.setHint(getResources().getString(R.string.full_name));
        } else {
            infoTv.setText(getResources().getString(R.string.input_info_3_letters_3_digits));
            inputEt.setHint(getResources().getString(R.string.part_name_part_phone));
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(MAX_LENGTH);
            inputEt.setFilters(fArray);
        }

        // After recreation both the listener and the typed text come from saved state; on first
        // creation only the listener is read, from the arguments.
        if (savedInstanceState != null) {
            listener = (SearchUsersBookingListener) getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
            inputEt.setText(savedInstanceState.getString(SEARCH_KEY));
        } else {
            listener = (SearchUsersBookingListener) getFragmentManager().getFragment(args, LISTENER_KEY);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getResources().getString(R.string.show_bookings_title));
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.show_bookings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Surrounding spaces are trimmed before the search, so an input of " abc "
                // searches for "abc".
                listener.search(inputEt.getText().toString().trim());
                resetIdleTimer();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // dismissAllowingStateLoss lets the dialog close even after state was saved, where
                // dismiss would throw.
                dismissAllowingStateLoss();
                resetIdleTimer();
            }
        });

        onViewCreated(rootView, savedInstanceState);
        return alertDialogBuilder.create();
    }

    /**
     * userInteraction comes from the superclass and may be null; the timer is reset only when it
     * is set.
     */
    private void resetIdleTimer() {
        if (userInteraction != null) userInteraction.onResetIdleTimer();
    }

    /**
     * Serializable so the listener type fits a Serializable dialog, though the dialog itself keeps
     * the listener through putFragment.
     */
    public interface SearchUsersBookingListener extends Serializable {

        void search(String search);
    }
}
