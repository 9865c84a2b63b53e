/*
 * Shows the empty-profile title and message and, when OK is pressed, asks the hosting activity to
 * open ProfileFragment.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.profile.fragment.ProfileFragment;

public class EmptyProfileDialog extends DialogFragment {

	public static final String EMPTY_PROFILE_DIALOG_TAG = EmptyProfileDialog.class.getCanonicalName() + "_" + "tag";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		super.onCreateDialog(savedInstanceState);
		final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(contextThemeWrapper);

		alertDialog.setTitle(contextThemeWrapper.getString(R.string.empty_profile_dialog_title));
		alertDialog.setMessage(contextThemeWrapper.getString(R.string.empty_profile_dialog_message));

		// Only OK is offered, so leaving the dialog by Back closes it without opening the profile.
		alertDialog.setPositiveButton(contextThemeWrapper.getString(R.string.ok), new DialogInterface.OnClickListener() {

			// The hosting activity must implement IOpenFragment, or the cast fails on click. The
			// profile fragment opens with a null bundle under PROFILE_TAG.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((IOpenFragment) getActivity()).openFragmentWithBundle(new ProfileFragment(), null, ProfileFragment.PROFILE_TAG);
			}
		});

		return alertDialog.create();
	}
}
