/*
 * Exposes the taxi booking SOAP operations as typed Java methods. Each method packs its arguments
 * into a WebserviceParamsBuilder under the element names the service expects. It then creates a
 * fresh operation object from RegisteredOperations and hands both to the inherited
 * executeAuthenticatedOperation. That method refuses to run without a successful login, sends the
 * call, turns error statuses into exceptions and lets the operation parse the response. The result
 * is then cast to the type the caller expects.
 */
package com.alrenix.taxi.webservice.ws;

import android.content.Context;

import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatusExtended;
import com.alrenix.taxi.webservice.ksoap.model.GetPreferenceResult;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.Payment;
import com.alrenix.taxi.webservice.ksoap.model.PaymentResult;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

/**
 * Interface for the taxi booking webservice. All properties of WS methods are converted to the appropriate POJOs (all in package {@link com.alrenix.taxi.webservice.ksoap.model}). Each of the methods can also throw a
 * {@link AlrenixWebserviceNotAuthenticatedException} exception indicating that the user is not authenticated. The exception needs to be catched and resolved by authenticating the user (login with creditentials again).
 */
public class AlrenixWebservice extends StatefulWebservice {

	/**
	 * The superclass keeps the context for error message resources; setClient and
	 * setAuthentication must still be called before any operation runs.
	 */
	public AlrenixWebservice(Context context) {
		super(context);
	}

	/**
	 * The cast to an array type requires the Book operation's parser to return BookingResult[];
	 * any other type throws ClassCastException here.
	 */
	public BookingResult[] book(final KSoapBooking book) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("newBooking", Translator.getSOAP(book));

		return (BookingResult[]) executeAuthenticatedOperation(RegisteredOperations.Book.instantiate(), params);
	}

	public BookingStatus getStatus(final String bookingId) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId);

		return (BookingStatus) executeAuthenticatedOperation(RegisteredOperations.GetStatus.instantiate(), params);
	}

	/**
	 * Parameters are added in the order start, finish, customerReference, the optional status
	 * list, then offset.
	 */
	public BookingStatusExtended[] findStatusExtended(final Calendar start, final Calendar finish, final String customerReference, BookingStatus[] bookingStatus, int offset)
			throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("start", start).add("finish", finish).add("customerReference", customerReference);
		// A null or empty status array sends no bookingStatus element at all rather than an empty
		// list; with two statuses the wrapper holds two item children.
		if (bookingStatus != null && bookingStatus.length > 0) {
			// Each status is serialised by BookingStatus's own translator and wrapped as an item
			// child of an ArrayOfBookingStatus object in the service namespace.
			SoapObject arrayOfStatus = new SoapObject(AlrenixConstants.NAMESPACE, "ArrayOfBookingStatus");
			for (BookingStatus bs : bookingStatus) {
				arrayOfStatus.addProperty("item", BookingStatus.POJOtoSoapTranslator.getSoap(bs, AlrenixConstants.NAMESPACE));
			}
			params.add("bookingStatus", arrayOfStatus);
		}
		// Offset is sent every time, even when zero.
		params.add("offset", offset);

		return (BookingStatusExtended[]) executeAuthenticatedOperation(RegisteredOperations.FindStatusExtended.instantiate(), params);
	}

	public BookingStatusExtended getStatusExtended(final String bookingId) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId);

		return (BookingStatusExtended) executeAuthenticatedOperation(RegisteredOperations.GetStatusExtended.instantiate(), params);
	}

	public BookingStatus cancel(final String bookingId) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId);

		return (BookingStatus) executeAuthenticatedOperation(RegisteredOperations.Cancel.instantiate(), params);
	}

	public KSoapBooking getBooking(final String bookingId) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId);

		return (KSoapBooking) executeAuthenticatedOperation(RegisteredOperations.GetBooking.instantiate(), params);
	}

	/**
	 * Sends the booking id alongside the modified booking, converted to SOAP by Translator, and
	 * expects a single BookingResult back.
	 */
	public BookingResult update(final String bookingId, final KSoapBooking modifiedKsoapBooking) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId).add("modifiedBooking", Translator.getSOAP(modifiedKsoapBooking));

		return (BookingResult) executeAuthenticatedOperation(RegisteredOperations.Update.instantiate(), params);
	}

	public PaymentResult pay(final String bookingId, final Payment cardPayment) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("bookingId", bookingId).add("cardPayment", Translator.getSOAP(cardPayment));

		return (PaymentResult) executeAuthenticatedOperation(RegisteredOperations.Pay.instantiate(), params);
	}

	/**
	 * The email goes out under the element name profileEmailAddress, so the Java parameter name
	 * differs from the wire name.
	 */
	public VerifyAccount2Result getAccountInfo(String accountName, String accountNumber, String accountPassword, String profileEmail) throws AlrenixWebserviceException {
		WebserviceParamsBuilder params = WebserviceParamsBuilder.newWith("accountName", accountName).add("accountNumber", accountNumber).add("accountPassword", accountPassword)
				.add("profileEmailAddress", profileEmail);

		return (VerifyAccount2Result) executeAuthenticatedOperation(RegisteredOperations.VerifyAccount2.instantiate(), params);
	}

	public GetPreferenceResult getPreference() throws AlrenixWebserviceException {
		// Null params make the call go out with no arguments, since executeMethodAndHandleErrors
		// passes null to the client in that case.
		WebserviceParamsBuilder params = null;

		return (GetPreferenceResult) executeAuthenticatedOperation(RegisteredOperations.GetPreference.instantiate(), params);
	}

}
