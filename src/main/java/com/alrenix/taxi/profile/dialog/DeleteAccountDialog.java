/*
 * Asks the user to confirm deleting the account and reports the confirmation to a listener
 * fragment. The listener reference comes in through getStartArguments and is saved again on state
 * save. onCreateDialog reads it back from saved state if present, and otherwise from the
 * arguments.
 */
package com.alrenix.taxi.profile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;

import java.io.Serializable;

public class DeleteAccountDialog extends SingleDialogFragment {

    public static final String CONFIRMATION_DIALOG_TAG = DeleteAccountDialog.class.getCanonicalName() + "_tag";
    private static final String LISTENER_KEY = DeleteAccountDialog.class.getCanonicalName() + "_listener";

    private DeleteAccountListener listener;

    /**
     * The listener must be a Fragment in a FragmentManager, or the cast fails. It is stored as a
     * fragment reference so a recreated dialog gets the live instance back.
     */
    public static Bundle getStartArguments(final DeleteAccountListener deleteAccountListener) {
        Bundle bundle = new Bundle();
        ((Fragment) deleteAccountListener).getFragmentManager().putFragment(bundle, LISTENER_KEY, (Fragment) deleteAccountListener);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment) listener);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // Saved state is checked first because after recreation it holds the listener written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            listener = (DeleteAccountListener) getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
        } else {
            listener = (DeleteAccountListener) getFragmentManager().getFragment(arguments, LISTENER_KEY);
        }

        // The builder uses the AppTheme wrapper so the dialog is styled with that theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle(getResources().getString(R.string.delete_account));
        builder.setMessage(getResources().getString(R.string.delete_account_confirmation_dialog_message));

        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Confirm only notifies the listener; unlike cancel, it makes no dismiss call
                // here.
                listener.accountDeleted();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }

    public interface DeleteAccountListener extends Serializable {
        void accountDeleted();
    }
}
