/*
 * Asks the user to enter a password twice in a dialog and reports the result to a listener
 * fragment. The listener and a flag come in through getStartArguments. onSaveInstanceState stores
 * them again together with both fields' state, so onCreateDialog can rebuild everything after
 * recreation. The second field is checked against the first, and OK closes the dialog only when
 * both fields pass. Cancel and back report a cancel carrying the flag, and each of these actions
 * resets the idle timer.
 */
package com.alrenix.taxi.profile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.validation.ValidatorFactory;

import java.io.Serializable;

public class ChangePasswordDialog extends SingleDialogFragment implements Serializable {

    public static final String CHANGE_PASSWORD_DIALOG_TAG = ChangePasswordDialog.class.getCanonicalName() + "_tag";
    /**
     * Keys are prefixed with the canonical class name so they do not clash with other entries in
     * the same bundle.
     */
    private static final String LISTENER_KEY = ChangePasswordDialog.class.getCanonicalName() + "_listener";
    private static final String CHANGE_PASSWORD_KEY = ChangePasswordDialog.class.getCanonicalName() + "CHANGE_PASSWORD_KEY";
    private static final String PASSWORD_KEY = ChangePasswordDialog.class.getCanonicalName() + "PASSWORD_KEY";
    private static final String PASSWORD_REPEAT_KEY = ChangePasswordDialog.class.getCanonicalName() + "PASSWORD_REPEAT_KEY";

    protected ProfileEditText passwordPet;
    protected ProfileEditText passwordRepeatPet;

    private boolean changePassword;
    private ChangePasswordListener listener;

    /**
     * The listener must be a Fragment added to a FragmentManager, or the cast fails. It is stored
     * as a fragment reference rather than serialized, so after recreation the live instance is
     * looked up again.
     */
    public static Bundle getStartArguments(final ChangePasswordListener listener, final boolean changePassword) {
        Bundle bundle = new Bundle();
        ((Fragment) listener).getFragmentManager().putFragment(bundle, LISTENER_KEY, (Fragment) listener);
        bundle.putBoolean(CHANGE_PASSWORD_KEY, changePassword);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is stored again because a recreated dialog reads it from saved state, not
        // from the arguments.
        getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment) listener);
        outState.putBundle(PASSWORD_KEY, passwordPet.getState());
        outState.putBundle(PASSWORD_REPEAT_KEY, passwordRepeatPet.getState());
        outState.putBoolean(CHANGE_PASSWORD_KEY, changePassword);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // The inflater is cloned into an AppTheme context so the layout is styled with that theme
        // whatever the activity's theme is.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        final LayoutInflater localInflater = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper);
        final View view = localInflater.inflate(R.layout.dialog_change_password, null, false);
        ButterKnife.inject(this, view);

        initValidation();
        enableValidation(true);

        // Saved state takes precedence over the arguments, so after recreation the field text and
        // the flag come back from onSaveInstanceState.
        if (savedInstanceState != null) {
            listener = (ChangePasswordListener) getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
            passwordPet.restoreState(savedInstanceState.getBundle(PASSWORD_KEY));
            passwordRepeatPet.restoreState(savedInstanceState.getBundle(PASSWORD_REPEAT_KEY));
            changePassword = savedInstanceState.getBoolean(CHANGE_PASSWORD_KEY);
        } else {
            listener = (ChangePasswordListener) getFragmentManager().getFragment(arguments, LISTENER_KEY);
            changePassword = arguments.getBoolean(CHANGE_PASSWORD_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.business_booker_enter_password));
        builder.setView(view);

        // The empty handler only makes the button appear; its real click handling is attached in
        // onShow.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onPasswordCancelled(changePassword);
                dismissAllowingStateLoss();
                resetIdleTimer();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button's own click listener is replaced so that a failed validation leaves
                // the dialog open, since the builder's handler would close it on any click.
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetIdleTimer();
                        if (validateAllFields()) {
                            listener.onPasswordSet(passwordPet.toString());
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back is consumed here so that it reports a cancel to the listener just as the
                // cancel button does; other keys pass through unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onPasswordCancelled(changePassword);
                    dismissAllowingStateLoss();
                    resetIdleTimer();
                    handled = true;
                }
                return handled;
            }
        });
        // Touching outside does not close the dialog, so it closes only through the buttons or
        // back, which reach the listener.
        alertDialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard shown while the dialog is open.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        onViewCreated(view, savedInstanceState);
        return alertDialog;
    }

    private void initValidation() {
        passwordPet.setValidator(ValidatorFactory.defaultValidator());
        // The repeat field is validated against passwordPet rather than on its own.
        passwordRepeatPet.setValidator(ValidatorFactory.compareFieldsValidator(passwordPet, getActivity()));
    }

    private void enableValidation(final boolean enable) {
        passwordPet.setValidationEnabled(enable);
        passwordRepeatPet.setValidationEnabled(enable);
    }

    private boolean validateAllFields() {
        // The non-short-circuit & runs both validate calls, so the repeat field is still checked
        // when the first field fails.
        return passwordPet.validate() & passwordRepeatPet.validate();
    }

    private void resetIdleTimer() {
        // userInteraction comes from the base class and may be null, in which case no timer is
        // reset.
        if (userInteraction != null) {
            userInteraction.onResetIdleTimer();
        }
    }

    public interface ChangePasswordListener extends Serializable {

        void onPasswordSet(final String password);

        /**
         * Hands back the flag the dialog was started with, so the listener knows in which mode the
         * dialog was opened.
         */
        void onPasswordCancelled(final boolean fromChangedPassword);
    }
}
