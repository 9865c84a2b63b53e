/*
 * Fetches the booking preferences from a TaxiBookingService on the RoboSpice worker and returns
 * the result unchanged.
 */
package com.alrenix.taxi.booking.net.request;

import com.alrenix.taxi.webservice.ksoap.model.GetPreferenceResult;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * The Preferences getter request
 * 
 */
public class PreferencesSpiceRequest extends SpiceRequest<GetPreferenceResult>{
	
	TaxiBookingService bookingService;

	/**
	 * The service is passed in by the caller, unlike BookSpiceRequest, which obtains it from the
	 * shared instance itself.
	 */
	public PreferencesSpiceRequest(TaxiBookingService bookingService) {
		super(GetPreferenceResult.class);
		this.bookingService = bookingService;
	}


	@Override
	public GetPreferenceResult loadDataFromNetwork() throws AlrenixWebserviceException {
		// Any failure surfaces as AlrenixWebserviceException, which RoboSpice reports through
		// onRequestFailure.
		return bookingService.getBookingPreferences();
	}

}
