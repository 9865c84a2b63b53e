/*
 * Tells the user that calling is not possible and shows the contact number in the message instead
 * of dialing it. The only button is OK, which dismisses the dialog.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;

public class CannotCallDialog extends DialogFragment {

	public static final String CANNOT_CALL_DIALOG_TAG = CannotCallDialog.class.getCanonicalName() + "_" + "tag";

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		super.onCreateDialog(bundle);

		final ContextThemeWrapper mContext = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(mContext.getString(R.string.cannot_call_dialog_title));
		// The number follows a single space: a message "Call us at" and number 555 give "Call us
		// at 555".
		alertDialog.setMessage(mContext.getString(R.string.cannot_call_dialog_message) + " " + mContext.getString(R.string.contactPhone));
		alertDialog.setPositiveButton(mContext.getString(R.string.ok), null);

		return alertDialog.create();
	}
}
