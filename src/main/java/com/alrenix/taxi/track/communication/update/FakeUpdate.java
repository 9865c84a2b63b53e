package com.alrenix.taxi.track.communication.update;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.google.android.gms.maps.model.LatLng;

/**
 * Simulates a position update like {@link PollUpdate}.
 * 
 * 10 steps are needed to get from starting point to desired endpoint.
 * 
 * All points which are necessary to simulate updates are fetched
 * at instantiation time. {@link Runnable#run()} will simply place a marker at
 * the correct position.
 *
 *
 */
public class FakeUpdate implements Runnable {
	
	private final LatLng endPoint;
	private final LatLng startPoint;
	private final String refreshingMessage;
	private final String waitingMessage;
	
	/**
	 * With 10 steps, each run moves a tenth of the way: step 3 sits at 30% between start and end.
	 */
	private final int NUMBER_OF_STEPS = 10;
	// will increase every time a new marker is placed - repeat until NUMBER_OF_STEPS
	// has been reached.
	private int currentStep = 0;
	
	private final IBookingTrackRefresh bookingTrackRefresh;
	

	public FakeUpdate(IBookingTrackRefresh bookingTrackRefresh, LatLng endPoint) {
		this.endPoint = endPoint;
		this.bookingTrackRefresh = bookingTrackRefresh;
		// The start point comes from the lat/lon string resources; parseDouble throws if either is
		// not a number.
		this.startPoint = new LatLng(Double.parseDouble(TaxiApplication.getContext().getString(R.string.fake_location_lat)), 
							 		 Double.parseDouble(TaxiApplication.getContext().getString(R.string.fake_location_lon)));
		this.waitingMessage = TaxiApplication.getContext().getString(R.string.waiting);
		this.refreshingMessage = TaxiApplication.getContext().getString(R.string.refreshing);
	}

	@Override
	public void run() {
		final LatLng point;
		// Progress runs from 0.0 to 0.9, and the exact endpoint is reached only in the else branch
		// on the 11th and later runs.
		if(currentStep < NUMBER_OF_STEPS){
			// Linear interpolation, e.g. start lat 51.0, end lat 52.0, step 5 gives 51.5.
			final double progress = ((double) currentStep / (double) NUMBER_OF_STEPS);
			double latitude = (progress * (endPoint.latitude - startPoint.latitude)) 
								+ startPoint.latitude;
			double longitude = (progress * (endPoint.longitude - startPoint.longitude)) 
								+ startPoint.longitude;
			point = new LatLng(latitude, longitude);
			
			currentStep++;
		} else {
			// After the last step the marker keeps being placed at the endpoint on every run.
			point = new LatLng(endPoint.latitude, endPoint.longitude);
		}
		// Shows the refreshing message while the marker and zoom update, then switches back to
		// waiting.
		bookingTrackRefresh.setMessage(refreshingMessage);
		bookingTrackRefresh.addMarker(point);
		bookingTrackRefresh.updateMapZoom();
		bookingTrackRefresh.setMessage(waitingMessage);
	}
}
