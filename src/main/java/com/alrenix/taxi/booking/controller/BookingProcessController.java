package com.alrenix.taxi.booking.controller;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.ws.LoginHelper;
import com.octo.android.robospice.SpiceManager;

/**
 * Helps the booking screen to deal with user confirmation and account password.
 */
public class BookingProcessController {

    private final ProcessType processType;
    private final FragmentManager fragmentManager;
    private final SpiceManager bookingSpiceManager;
    private final IBookRequestListener bookRequestListener;
    private final CollectiveProcessListener processListener;
    private final Booking booking;

    public BookingProcessController(final Booking booking, final ProcessType processType, final FragmentManager fragmentManager, 
            final SpiceManager manager, final IBookRequestListener listener, final CollectiveProcessListener processListener) {

        this.processType = processType;
        this.fragmentManager = fragmentManager;
        this.bookingSpiceManager = manager;
        this.bookRequestListener = listener;
        this.processListener = processListener;
        this.booking = booking;
    }

    /**
     * Begins the process of confirming a user , or if configuration specifies, goes directly to booking the cab.
     */
    public void beginProcess() {

        // Without a cached user profile nothing is booked; only the empty-profile dialog is shown
        // and the process stops here.
        if (LoginHelper.userProfileExists()) {
            //Profile exists, so we can use cached settings.
            fillMissingFields();

            // Any type other than FULL, including SIMPLIFIED, skips the confirmation dialog and
            // goes straight to the password check.
            if (processType == ProcessType.FULL) {
                //Go through all the dialogs.
                DialogFactory.showConfirmationDialog(booking.getFrom(), booking.getPaymentMethod(), processListener, fragmentManager);
            } else {
                //just book the cab.
                bookingConfirmed();
            }

        } else {
            //Snap. We need user profile.
            DialogFactory.emptyProfileDialog(fragmentManager);
        }
    }

    /**
     * Is executed, when user confirms booking. Takes care of account password, otherwise goes directly to booking the cab.
     */
    public void bookingConfirmed() {

        // Only account payments need a password; a memorized one lets the booking go ahead without
        // asking.
        if (booking.getPaymentMethodAsEnum() == PaymentType.ACCOUNT && !PasswordManager.isPasswordMemorized()) {
            //Password needed and not memorized
            DialogFactory.showAccountPasswordDialog(processListener, fragmentManager);
        } else {
            //All set, book the cab.
            bookACab();
        }
    }

    /**
     * Sets a temporary password in {@link PasswordManager} and books booking.
     *
     * @param password to be set.
     */
    public void setPasswordAndBookACab(final String password) {
        // The password is stored before booking because the booking step reads it from
        // PasswordManager rather than taking it as a parameter.
        PasswordManager.saveTemporaryPassword(password);
        bookACab();
    }

    /**
     * Uses SpiceManager to run request of booking a cab.
     */
    private void bookACab() {

        // Order matters: account details and passenger data are put on the converted booking
        // before the login account is looked up from it.
        final KSoapBooking ksoapBooking = BookingConverter.convertToKSoapBooking(booking);
        LoginHelper.setAccountDetails(ksoapBooking);
        fillPassengerData(ksoapBooking);

        final AccountDAO dao = LoginHelper.getLoginAccount(ksoapBooking);

        // The fixed request key and -1L are passed through to SpiceManager; results go to the
        // caller's listener through BookSpiceRequestListener.
        bookingSpiceManager.execute(new BookSpiceRequest(ksoapBooking, dao), BookSpiceRequest.REQUEST_KEY,
                -1L, new BookSpiceRequestListener(bookRequestListener));
    }

    /**
     * Fills in fields that's empty in {@link Booking}.
     */
    private void fillMissingFields() {
        // Only a null payment method is replaced, so a choice already made by the user is kept.
        if (booking.getPaymentMethod() == null) {
            booking.setPaymentMethod(PaymentTypeSelector.selectPaymentType());
        }
    }

    /**
     * Fills user data into the {@link KSoapBooking} object if BusinessBookerMode is enabled
     * @param ksoapBooking The booking object we are trying to build
     */
    private static void fillPassengerData(final KSoapBooking ksoapBooking) {
        TaxiSharedPreferences prefs = new TaxiSharedPreferences();
        // Outside business booker mode the passenger data is left exactly as converted.
        if (prefs.getApplicationMode().isBusinessBookerEnabled()) {
            // Blank or null fields are filled; values the passenger already has are never
            // overwritten.
            if (TextUtils.isEmpty(ksoapBooking.getPassenger().getPhone())) {
                ksoapBooking.getPassenger().setPhone(prefs.getBusinessBookerPhone());
            }
            if (TextUtils.isEmpty(ksoapBooking.getPassenger().getEmail())) {
                // The email comes from the current account, while the phone comes from the
                // business booker preference.
                AccountDAO usersAccount = AccountDAO.getCurrentAccount();
                ksoapBooking.getPassenger().setEmail(usersAccount.email);
            }
        }
    }

    /**
     * One listener receives both the confirmation and the account password callbacks, so a single
     * object drives the whole dialog flow.
     */
    public static interface CollectiveProcessListener extends ConfirmationDialog.ConfirmationListener,
            InputAccountPasswordDialog.AccountPasswordListener {
    }
}
