/*
 * Runs the booking call on the RoboSpice worker. It sends the KSoapBooking with the login
 * account's email and web-service password. An error reported in the first result becomes an
 * exception. On success, the booking is stored locally unless its job number is already found
 * among recent bookings.
 */
package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.booking.db.BookingDatabaseHelper;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

public class BookSpiceRequest extends SpiceRequest<BookingResults>{
	
	/**
	 * Built from the class's canonical name, so the key is tied to this request type.
	 */
	public final static String REQUEST_KEY = BookSpiceRequest.class.getCanonicalName() + "_bookStatusRequestKey";
	private final KSoapBooking ksoapBooking;
	private final AccountDAO loginAccount;

	private final TaxiBookingService bookingService;
	
	public BookSpiceRequest(KSoapBooking ksoapBooking, AccountDAO loginAccount) {
		super(BookingResults.class);
		this.ksoapBooking = ksoapBooking;
		this.loginAccount = loginAccount;
		// The service comes from the shared TaxiBookingService instance when the request is
		// created.
		bookingService = TaxiBookingService.getInstance();
	}
	
	@Override
	public BookingResults loadDataFromNetwork() throws AlrenixWebserviceException {
		BookingResults bookingResults =  bookingService.book(ksoapBooking,loginAccount.email,loginAccount.webservicePassword);
		// Only the first result is inspected, both for an error and for the job number.
		BookingResult bookingResult = bookingResults.get(0);

		if(bookingResult.getError()  != null){
			// Throwing here sends the server's message to the listener's failure callback instead
			// of its success callback.
			throw new AlrenixWebserviceException(bookingResult.getError().getMessage());
		}

		// The lookup stops the same job from being stored twice when a booking comes back again;
		// the booking is written only when no recent match is found.
		boolean hasJobnumberInDB = BookingDAO.getBookingFromLastTenMinutes(bookingResult.getInformation().getJobNumber()) != null;
		if(!hasJobnumberInDB){
			BookingDatabaseHelper.addBookingsToDb(ksoapBooking,loginAccount,bookingResult);
		}
		return bookingResults;
	}
}
