/*
 * Callbacks that report the start, success, failure or loss of a booking request.
 */
package com.alrenix.taxi.booking.net.contract;

public interface IBookRequestListener {

	void onBookingOperationStarted();

	void onBookingSucceeded(String jobNumber);

	void onBookingFailed(String exceptionMessage);

	void onRequestNotFound();
}
