/*
 * Fetches the booking's status with vehicle data from the booking service on each run and pushes
 * the result into the map view through the refresh callback. While the booking is despatched, the
 * vehicle's reported position becomes a new marker, the zoom is updated and the vehicle
 * description is shown. Once it is done, arrival is signalled, and any other status leaves the
 * view untouched. Webservice failures are caught and handed to the failure listener, so that
 * exception never escapes a run.
 */
package com.alrenix.taxi.track.communication.update;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatusExtended;
import com.alrenix.taxi.webservice.ksoap.model.Position;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.google.android.gms.maps.model.LatLng;

/**
 * Polls information about the booking from webservice.
 * It will then display a new marker on the map indicating where
 * the taxi is currently.
 * 
 *
 */
public class PollUpdate implements Runnable {
	
	private final String bookingId;
	
	private final String refreshingMessage;
	private final String waitingMessage;
	
	private final IBookingTrackRefresh bookingTrackRefresh;
	private final OnPollFailedListener pollFailedListener;
	
	/**
	 * Both messages are read once here, so every run reuses the same strings.
	 */
	public PollUpdate(IBookingTrackRefresh bookingTrackRefresh, String id, OnPollFailedListener pollFailedListener) {
		this.bookingTrackRefresh = bookingTrackRefresh;
		this.bookingId = id;
		this.pollFailedListener = pollFailedListener;
		this.waitingMessage = TaxiApplication.getContext().getString(R.string.waiting);
		this.refreshingMessage = TaxiApplication.getContext().getString(R.string.refreshing);
	}

	@Override
	public void run() {
		try {
			BookingStatusExtended bookingStatusExtended = TaxiBookingService.getInstance().getBookingStatusWithVehicleData(bookingId);
			if(bookingStatusExtended.getStatus() == BookingStatus.DESPATCHED){
				Position newPositionFromWS = bookingStatusExtended.getVehicle().getPosition();
				LatLng newPosition = new LatLng(newPositionFromWS.getLatitude(), newPositionFromWS.getLongitude());
				// The refreshing message covers the marker and zoom work, and the waiting message
				// then replaces it.
				bookingTrackRefresh.setMessage(refreshingMessage);
				bookingTrackRefresh.addMarker(newPosition);
				bookingTrackRefresh.updateMapZoom();
				bookingTrackRefresh.setMessage(waitingMessage);
				bookingTrackRefresh.setVehicleDetails(bookingStatusExtended.getVehicle().getVehicleDescription());
			} else if(bookingStatusExtended.getStatus() == BookingStatus.DONE){
				bookingTrackRefresh.taxiHasArrived();
			}
		} catch (AlrenixWebserviceException wsException) {
			pollFailedListener.pollFailed(wsException);
		}
	}

}
