package com.alrenix.taxi.search.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.callback.IOnShowMore;

/**
 * Plain alert dialogs of the map screen: "show more" without a usable address, and the request to
 * turn location on.
 */
public class AlertDialogFactory {

	/**
	 * Explains why the current address cannot be taken along; the positive button still opens the
	 * detailed booking, with an empty pickup, and the negative one only closes the dialog.
	 */
	public static AlertDialog showMoreDialog(Activity activity, final IOnShowMore showMore, String message) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.show_more_dialog_title)
				.setMessage(message)
				.setPositiveButton(R.string.show_more_dialog_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showMore.showDetailedBooking(null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Asks the user to enable a location provider and opens the system location settings on
	 * confirmation.
	 */
	public static AlertDialog enableLocationDialog(final Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.enable_location_dialog_title)
				.setMessage(R.string.enable_location_dialog_message)
				.setPositiveButton(R.string.enable_location_dialog_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
