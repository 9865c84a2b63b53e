/*
 * Adapts RoboSpice callbacks for a BookingResults request to IBookRequestListener, turning a
 * SpiceException into a message and a result into a job number.
 */
package com.alrenix.taxi.booking.net.listener;

import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.core.spice.ExceptionMessageUtil;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

public class BookSpiceRequestListener implements PendingRequestListener<BookingResults> {

	private final IBookRequestListener listener;
	
	public BookSpiceRequestListener(IBookRequestListener listener) {
		this.listener = listener;
		// The start callback fires in the constructor, so creating this listener is itself the
		// start signal.
		this.listener.onBookingOperationStarted();
	}
	
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		listener.onBookingFailed(ExceptionMessageUtil.extractMessage(spiceException));
	}

	@Override
	public void onRequestSuccess(BookingResults bookingResults) {
		if(bookingResults != null) { 
			// Only the first result's job number is reported.
			listener.onBookingSucceeded(bookingResults.get(0).getInformation().getJobNumber());
		} else{ 
			// A null result is reported as a failure with no message.
			listener.onBookingFailed(null);
		}
	}

	@Override
	public void onRequestNotFound() {
		listener.onRequestNotFound();		
	}


}
