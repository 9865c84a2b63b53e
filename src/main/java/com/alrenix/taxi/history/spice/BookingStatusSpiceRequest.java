/*
 * Refreshes the statuses of a list of bookings in place. The list is sorted by account, then
 * walked while logging in only when the account changes. The status is fetched and saved for each
 * booking that is still open. Finally the list is re-sorted by status and date, and the same list
 * object is returned.
 */
package com.alrenix.taxi.history.spice;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.db.model.comparator.BookingAccountComparator;
import com.alrenix.taxi.db.model.comparator.BookingStatusAndDateComparator;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.util.Collections;

public class BookingStatusSpiceRequest extends SpiceRequest<BookingDAO.BookingList> {

	public static final String          REQUEST_KEY = BookingStatusSpiceRequest.class.getCanonicalName() + "_bookingStatusRequest";
	private final TaxiBookingService    service;
	private final BookingDAO.BookingList bookings;

	public BookingStatusSpiceRequest(TaxiBookingService service, BookingDAO.BookingList bookings) {
		super(BookingDAO.BookingList.class);
		setRetryPolicy(new DefaultRetryPolicy(1, 0, 0));
		this.service    = service;
		this.bookings   = bookings;
	}

	@Override
	public BookingDAO.BookingList loadDataFromNetwork() throws AlrenixWebserviceException {

		// grouping by account keeps the number of logins low
		Collections.sort(bookings, new BookingAccountComparator());

		// Starting at null forces a login before the first booking that is not skipped. For
		// example, accounts in order A, B, A need three logins, and grouped as A, A, B they need
		// two.
		AccountDAO currentAccount = null;
		for(BookingDAO item : bookings) {

			// Done and cancelled bookings are skipped before any login, so an account whose
			// bookings are all finished is never logged in.
			if(shouldSkipThisRun(item))
				continue;

			currentAccount = loginIfNecessary(currentAccount, item);
			// A webservice exception here aborts the whole loop. Statuses saved for earlier
			// bookings stay saved, but the final sort does not run.
			saveBookingStatus(service.getBookingStatus(item.serviceId), item);
		}

		// Both sorts reorder the list passed in, so the caller's list object also ends up in this
		// order.
		Collections.sort(bookings, new BookingStatusAndDateComparator());
		return bookings;
	}

	private void saveBookingStatus(BookingStatus bookingStatus, BookingDAO item) {
		// A null reply leaves the booking's stored status unchanged.
		if(bookingStatus != null) {
			item.status = bookingStatus.name();
			item.save();
		}
	}

	private boolean shouldSkipThisRun(BookingDAO booking) {
		// valueOf throws if the stored string is not a BookingStatus constant name, and that
		// exception ends the request.
		BookingStatus status = BookingStatus.valueOf(booking.status);
		return status == BookingStatus.DONE || status == BookingStatus.CANCELLED;
	}

	private AccountDAO loginIfNecessary(AccountDAO currentAccount, BookingDAO booking) throws AlrenixWebserviceException {
		// The returned account is what the loop carries to the next booking, so it keeps track of
		// which account is logged in.
		if(currentAccount == null || !currentAccount.equals(booking.account)) {
			currentAccount = booking.account;
			service.login(currentAccount.email, currentAccount.webservicePassword);
		}
		return currentAccount;
	}
}
