package com.alrenix.taxi.ws;

import android.text.TextUtils;

import com.alrenix.taxi.booking.db.BookingDatabaseHelper;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

public class LoginHelper {

	/**
	 * Set the booking account details.
	 * 
	 * @param booking the KSoap booking
	 */
	public static void setAccountDetails(KSoapBooking booking){
		AccountDAO account = AccountDAO.getCurrentAccount();
		// The account is attached only for account payments; for other payment types, whatever
		// account the booking already holds is left as is.
		if (booking.getPaymentType().equals(PaymentType.ACCOUNT)) {
		    booking.setAccount(BookingDatabaseHelper.extractAccountFromAccountDAO(account));
		}
		// An existing passenger is kept; the current account only fills in a missing one.
		if (booking.getPassenger() == null) {
		    booking.setPassenger(BookingDatabaseHelper.extractPassengerContactFromAccountDAO(account));
		}
		// Notification is always overwritten from the current account, unlike passenger.
		booking.setNotification(BookingDatabaseHelper.extractCallBackFromAccountDAO(account));
	}

	/**
	 * Get the login account.
	 * 
	 * @param booking the KSoap booking
	 * @return the account associated
	 */
	public static AccountDAO getLoginAccount(KSoapBooking booking){
		// Account payments log in with the current account; every other payment type uses the
		// default account.
		if (booking.getPaymentType().equals(PaymentType.ACCOUNT)) {
			return AccountDAO.getCurrentAccount();
		}
		else{
			return AccountDAO.getDefaultAccount();
		}
	}
	
	/**
	 * Verify the user profile
	 * 
	 * @return true, if we have all the necessary information for booking a taxi. 
	 */
	public static boolean userProfileExists(){
		AccountDAO user = AccountDAO.getCurrentAccount();
		// All three of email, full name and phone must be non-empty; a null or empty value in any
		// one fails the check.
		return !TextUtils.isEmpty(user.email) && !TextUtils.isEmpty(user.fullName) && !TextUtils.isEmpty(user.phone);
	}
}
