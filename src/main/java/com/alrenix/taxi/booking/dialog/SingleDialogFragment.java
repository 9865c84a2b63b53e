package com.alrenix.taxi.booking.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.core.IOnUserInteraction;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

/**
 * {@link DialogFragment} that prevents the opening of multiple instances of the dialogs.
 * When opening a new dialog all the previously opened one will be closed.
 * <p/>
 * To use this class as a base class, you need to use one of the show methods
 * and not the commit method of {@link android.app.FragmentTransaction}.
 */
public class SingleDialogFragment extends DialogFragment {

    /**
     * Only one dialog is tracked across all subclasses; it is shared state, not per instance.
     */
    private static DialogFragment displayedDialog;

    protected final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    protected IOnUserInteraction userInteraction;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The old dialog is dismissed only after the new one is shown, so the tracked reference
        // ends up pointing at the new dialog.
        int show = super.show(transaction, tag);
        dismissOldDialog();
        return show;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        dismissOldDialog();
    }

    /**
     * Dismissing allows state loss, so this can run even after the old dialog's host saved its
     * state.
     */
    private synchronized void dismissOldDialog() {
        if (displayedDialog != null) {
            displayedDialog.dismissAllowingStateLoss();
        }
        displayedDialog = this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared reference only when the tracked dialog itself is dismissed, so an old
        // one dismissed by a newer dialog leaves the newer one tracked.
        if (displayedDialog == this) {
            displayedDialog = null;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Idle-timer hooks are installed only in business booker mode, where onAttach has set
        // userInteraction.
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            traverseEditTexts((ViewGroup) view);

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    userInteraction.onResetIdleTimer();
                    // Returns false so the touch is still handled normally.
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            try {
                userInteraction = (IOnUserInteraction) activity;
            } catch (ClassCastException e) {
                // Rethrown with a message naming the activity that lacks the interface.
                throw new ClassCastException(activity.toString() + " must implement IOnUserInteraction");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset all views referenced through ButterKnife bindings.
        ButterKnife.reset(this);
    }


    /**
     * Recursively walks the view tree and adds a watcher to every EditText so typing resets the
     * idle timer.
     */
    protected void traverseEditTexts(ViewGroup v) {
        if (v != null) {
            for (int i = 0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                if (child instanceof EditText) {
                    EditText e = ((EditText) child);
                    e.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            userInteraction.onResetIdleTimer();
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                } else if (child instanceof ViewGroup) {
                    traverseEditTexts((ViewGroup) child);
                }
            }
        }
    }
}
