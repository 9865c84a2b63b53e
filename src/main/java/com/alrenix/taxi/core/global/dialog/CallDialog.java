/*
 * Asks the user to confirm a phone call and, on yes, dials the configured contact number directly.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;

public class CallDialog extends DialogFragment {

	public static final String CALL_DIALOG_TAG = DialogFragment.class.getCanonicalName() + "_" + "tag";

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		super.onCreateDialog(bundle);

		// Wraps the activity in AppTheme so the dialog's strings and styling resolve against that
		// theme. The click listener captures this wrapper to start the call.
		final ContextThemeWrapper mContext = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(mContext.getString(R.string.call_dialog_title));
		alertDialog.setMessage(mContext.getString(R.string.call_dialog_message));
		alertDialog.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call without the dialer's own confirmation step and needs
				// the CALL_PHONE permission.
				callIntent.setData(Uri.parse("tel:" + mContext.getString(R.string.contactPhone)));
				mContext.startActivity(callIntent);
			}
		});
		// A null listener just dismisses the dialog.
		alertDialog.setNegativeButton(R.string.no, null);

		return alertDialog.create();
	}
}
