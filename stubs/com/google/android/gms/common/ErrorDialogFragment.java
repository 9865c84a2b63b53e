// Stand-in for Google Play Services' ErrorDialogFragment: a DialogFragment that shows a given
// error dialog (from GooglePlayServicesUtil.getErrorDialog).
package com.google.android.gms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {

    private Dialog dialog;

    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(Dialog dialog) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.dialog = dialog;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // re-created by the system, which cannot keep the given dialog: make a plain one
            dialog = GooglePlayServicesUtil.getErrorDialog(ConnectionResult.INTERNAL_ERROR, getActivity(), 0);
        }
        return dialog;
    }
}
