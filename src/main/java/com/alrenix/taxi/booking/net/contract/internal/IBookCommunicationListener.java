/*
 * A callback pair that receives an array of booking results or a failure message.
 */
package com.alrenix.taxi.booking.net.contract.internal;

import com.alrenix.taxi.webservice.ksoap.model.BookingResult;

public interface IBookCommunicationListener {

	void onRequestSuccess(BookingResult[] bookingResults);

	void onRequestFailure(String exceptionMessage);

}
