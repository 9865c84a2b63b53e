/*
 * Shows a dialog with a text field and hands a non-empty share message to a listener fragment when
 * Share is pressed. The listener is not kept in the bundle as an object. getStartArguments and
 * onSaveInstanceState store it through FragmentManager.putFragment, and onCreateDialog reads it
 * back with getFragment, from saved state after recreation or from the arguments the first time.
 * The typed text is saved alongside it and restored into the field. inputEt must therefore be
 * injected in onCreateDialog before any state is saved.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;

import java.io.Serializable;

public class ShareDialog extends SingleDialogFragment implements Serializable {

    private static final String LISTENER_KEY = ShareDialog.class.getCanonicalName() + "_" + "listener";
    private static final String MESSAGE_KEY = ShareDialog.class.getCanonicalName() + "_" + "field";
    @InjectView(R.id.share_dialog_et)
    protected EditText inputEt;
    private ShareDialogListener listener;
    public static final String SHARE_DIALOG_TAG = "ShareDialogTag";

    public interface ShareDialogListener extends Serializable {

        void setShareMessage(String shareMessage);
    }

    /**
     * The listener must be a Fragment already added to this manager, since it is cast to Fragment
     * and putFragment stores only a reference to it.
     */
    public static Bundle getStartArguments(ShareDialogListener listener, FragmentManager fragmentManager) {

        Bundle bundle = new Bundle();
        fragmentManager.putFragment(bundle, LISTENER_KEY, (Fragment) listener);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment) listener);
        outState.putString(MESSAGE_KEY, inputEt.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper);
        View view = inflater.inflate(R.layout.share_dialog_fragment, null, false);
        ButterKnife.inject(this, view);

        // Saved state takes precedence over the arguments so the listener and the typed text
        // survive recreation; on first creation there is no text to restore.
        if (savedInstanceState != null) {
            listener = (ShareDialogListener) getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
            inputEt.setText(savedInstanceState.getString(MESSAGE_KEY));
        } else {
            listener = (ShareDialogListener) getFragmentManager().getFragment(arguments, LISTENER_KEY);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.facebook_dialog_title));
        builder.setView(view);

        builder.setPositiveButton(getResources().getString(R.string.share), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String shareMessage = inputEt.getText().toString();

                // An empty message is not passed to the listener; a toast asks for input instead.
                if (!TextUtils.isEmpty(shareMessage)) {
                    listener.setShareMessage(shareMessage);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.validation_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismissAllowingStateLoss lets Cancel close the dialog even after the activity's
                // state has been saved.
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }
}
