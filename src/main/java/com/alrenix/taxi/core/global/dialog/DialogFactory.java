/*
 * Creates and shows the app's dialog fragments on a given FragmentManager, with one static method
 * per dialog. Each method builds a new instance and attaches the bundle from that dialog's own
 * getStartArguments, which usually carries the listener that receives the result. It then shows
 * the dialog under a tag. The arguments are set before show because a fragment's arguments cannot
 * be replaced once it is active.
 */
package com.alrenix.taxi.core.global.dialog;

import android.app.FragmentManager;

import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.profile.dialog.ChangePasswordDialog;
import com.alrenix.taxi.profile.dialog.DeleteAccountDialog;
import com.alrenix.taxi.webservice.ksoap.model.Address;

public class DialogFactory {

	/**
	 * Only ApplicationMode.NORMAL gets the dialog that can place a call; every other mode gets
	 * CannotCallDialog, which only displays the number.
	 */
	public static void callDialog(FragmentManager fragmentManager, ApplicationMode applicationMode) {

		if (applicationMode == ApplicationMode.NORMAL) {
			CallDialog callDialog = new CallDialog();
			callDialog.show(fragmentManager, CallDialog.CALL_DIALOG_TAG);
		} else {
			CannotCallDialog cannotCallDialog = new CannotCallDialog();
			cannotCallDialog.show(fragmentManager, CannotCallDialog.CANNOT_CALL_DIALOG_TAG);
		}
	}

	/**
	 * from and paymentMethod are packed into the start arguments together with the listener.
	 */
	public static void showConfirmationDialog(Address from, String paymentMethod,
            ConfirmationDialog.ConfirmationListener listener, FragmentManager fragmentManager) {

        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(ConfirmationDialog.getStartArguments(from, paymentMethod, listener));
        dialog.show(fragmentManager, ConfirmationDialog.CONFIRMATION_DIALOG_TAG);
    }
	
	public static void showSearchUsersBookingsDialog(SearchUsersBookingsDialog.SearchUsersBookingListener listener, FragmentManager fragmentManager) {

		SearchUsersBookingsDialog dialog = new SearchUsersBookingsDialog();
		dialog.setArguments(SearchUsersBookingsDialog.getStartArguments(listener));
		dialog.show(fragmentManager, SearchUsersBookingsDialog.SEARCH_USERS_BOOKING_DIALOG_TAG);
	}
	
	public static void showAccountPasswordDialog(InputAccountPasswordDialog.AccountPasswordListener listener, FragmentManager fragmentManager) {

		InputAccountPasswordDialog inputAccountPasswordDialog = new InputAccountPasswordDialog();
		inputAccountPasswordDialog.setArguments(InputAccountPasswordDialog.getStartArguments(listener));
		// This dialog is shown under a literal tag rather than a constant of its class, so any
		// lookup by tag has to use the same string.
		inputAccountPasswordDialog.show(fragmentManager, "InputAccountPasswordDialogTag");
	}
	
	public static void emptyProfileDialog(FragmentManager fragmentManager) {

		EmptyProfileDialog emptyProfileDialog = new EmptyProfileDialog();
		emptyProfileDialog.show(fragmentManager, EmptyProfileDialog.EMPTY_PROFILE_DIALOG_TAG);
	}
	
	public static void showFillPhoneNumberDialog(FillPhoneNumberDialog.FillPhoneNumberListener listener, FragmentManager fragmentManager) {

		FillPhoneNumberDialog dialog = new FillPhoneNumberDialog();
		dialog.setArguments(FillPhoneNumberDialog.getStartArguments(listener));
		dialog.show(fragmentManager, FillPhoneNumberDialog.FILL_PHONE_NUMBER_DIALOG_TAG);
	}
	
	/**
	 * The FragmentManager also goes into the arguments because ShareDialog stores its listener as
	 * a fragment reference in that manager. The listener therefore has to be a Fragment added to
	 * it.
	 */
	public static void showShareDialog(ShareDialog.ShareDialogListener listener, FragmentManager fragmentManager) {

		ShareDialog dialog = new ShareDialog();
		dialog.setArguments(ShareDialog.getStartArguments(listener, fragmentManager));
		dialog.show(fragmentManager, ShareDialog.SHARE_DIALOG_TAG);
	}
	
	public static void showDeleteAccountDialog(DeleteAccountDialog.DeleteAccountListener listener, FragmentManager fragmentManager) {

		DeleteAccountDialog dialog = new DeleteAccountDialog();
		dialog.setArguments(DeleteAccountDialog.getStartArguments(listener));
		dialog.show(fragmentManager, DeleteAccountDialog.CONFIRMATION_DIALOG_TAG);
	}
	
	/**
	 * changePassword is carried in the start arguments next to the listener.
	 */
	public static void showChangeOrSetUpPasswordDialog(ChangePasswordDialog.ChangePasswordListener listener,
			final boolean changePassword, FragmentManager fragmentManager) {

		ChangePasswordDialog dialog = new ChangePasswordDialog();
		dialog.setArguments(ChangePasswordDialog.getStartArguments(listener, changePassword));
		dialog.show(fragmentManager, ChangePasswordDialog.CHANGE_PASSWORD_DIALOG_TAG);
	}
}
