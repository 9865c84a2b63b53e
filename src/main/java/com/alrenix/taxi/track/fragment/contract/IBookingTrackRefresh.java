/*
 * Declares the callbacks through which map markers, zoom, vehicle details, messages and the
 * arrival event for a tracked booking reach a view.
 */
package com.alrenix.taxi.track.fragment.contract;

import com.google.android.gms.maps.model.LatLng;

public interface IBookingTrackRefresh {

	void addMarker(LatLng position);

	void updateMapZoom();

	void setVehicleDetails(String vehicleDetails);

	void setMessage(String message);

	void taxiHasArrived();
}
