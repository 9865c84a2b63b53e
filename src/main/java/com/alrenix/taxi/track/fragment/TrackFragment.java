package com.alrenix.taxi.track.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.track.animator.MultiSymbolAnimator;
import com.alrenix.taxi.track.communication.update.FakeUpdate;
import com.alrenix.taxi.track.communication.update.OnPollFailedListener;
import com.alrenix.taxi.track.communication.update.PollUpdate;
import com.alrenix.taxi.track.communication.update.TaxiPositionUpdater;
import com.alrenix.taxi.track.fragment.contract.IBookingTrackRefresh;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Shows where the taxi of a despatched booking is: the pickup and the taxi on a map, the vehicle
 * and an animated status line. The position is polled from the webservice (or simulated for a
 * test-trackable booking) while the screen is resumed. Back returns to the booking list with its
 * search key.
 */
public class TrackFragment extends BasicFragment implements IOnBackButtonPressed, IBookingTrackRefresh, OnPollFailedListener {

	public static final String TRACK_TAG = TrackFragment.class.getCanonicalName() + "_tag";

	private static final String BOOKING_KEY = TrackFragment.class.getCanonicalName() + "_booking";
	private static final String SEARCH_KEY = TrackFragment.class.getCanonicalName() + "_searchKey";
	private static final String MAP_BUNDLE_PERSISTENCE_KEY = TrackFragment.class.getCanonicalName() + "_mapBundle";
	private static final String ARRIVED_PERSISTENCE_KEY = TrackFragment.class.getCanonicalName() + "_arrived";
	private static final String VEHICLE_PERSISTENCE_KEY = TrackFragment.class.getCanonicalName() + "_vehicle";
	private static final String TAXI_LATITUDE_PERSISTENCE_KEY = TrackFragment.class.getCanonicalName() + "_taxiLatitude";
	private static final String TAXI_LONGITUDE_PERSISTENCE_KEY = TrackFragment.class.getCanonicalName() + "_taxiLongitude";

	/**
	 * Lowest zoom used when fitting the taxi and the pickup, and the margin (dp) kept around them.
	 */
	private static final float MIN_ZOOM = 3f;
	private static final float FIT_MARGIN_DP = 48f;

	private BookingDAO booking;
	private String searchKey;
	private LatLng pickupPosition;
	private LatLng taxiPosition;
	private String vehicleDetails;
	private boolean hasArrived = false;
	private boolean isUpdating = false;

	private TaxiPositionUpdater taxiPositionUpdater;
	private MultiSymbolAnimator statusAnimator;

	private MapView mapView_mv;
	private TextView status_tv;
	private TextView vehicle_tv;
	private GoogleMap map;
	private MapActions mapActions;

	/**
	 * The search key (null outside business booker mode) is handed back to the booking list when
	 * the user leaves this screen.
	 */
	public static TrackFragment newInstance(BookingDAO booking, String searchKey) {
		TrackFragment fragment = new TrackFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable(BOOKING_KEY, booking);
		arguments.putString(SEARCH_KEY, searchKey);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		booking = (BookingDAO) getArguments().getSerializable(BOOKING_KEY);
		searchKey = getArguments().getString(SEARCH_KEY);
		if (booking.fromAddress != null && booking.fromAddress.getLatitude() != null && booking.fromAddress.getLongitude() != null) {
			pickupPosition = new LatLng(booking.fromAddress.getLatitude(), booking.fromAddress.getLongitude());
		}
		if (savedInstanceState != null) {
			hasArrived = savedInstanceState.getBoolean(ARRIVED_PERSISTENCE_KEY);
			vehicleDetails = savedInstanceState.getString(VEHICLE_PERSISTENCE_KEY);
			if (savedInstanceState.containsKey(TAXI_LATITUDE_PERSISTENCE_KEY)) {
				taxiPosition = new LatLng(savedInstanceState.getDouble(TAXI_LATITUDE_PERSISTENCE_KEY),
						savedInstanceState.getDouble(TAXI_LONGITUDE_PERSISTENCE_KEY));
			}
		}
		// A test-trackable booking drives a simulated taxi to the pickup (or to the service area
		// centre when the pickup has no position); any other booking is polled by its service id.
		Runnable update;
		if (booking.isTestTrackable()) {
			update = new FakeUpdate(this, pickupPosition != null ? pickupPosition : getServiceAreaCenter());
		} else {
			update = new PollUpdate(this, booking.serviceId, this);
		}
		taxiPositionUpdater = new TaxiPositionUpdater(update);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		View root = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_track, container, false);
		mapView_mv = (MapView) root.findViewById(R.id.track_map_mv);
		status_tv = (TextView) root.findViewById(R.id.track_status_tv);
		vehicle_tv = (TextView) root.findViewById(R.id.track_vehicle_tv);

		setupMap(savedInstanceState == null ? null : savedInstanceState.getBundle(MAP_BUNDLE_PERSISTENCE_KEY));
		statusAnimator = new MultiSymbolAnimator(status_tv, getString(R.string.waiting), getActivity());
		if (hasArrived) {
			status_tv.setText(R.string.taxi_has_arrived);
		}
		showVehicleDetails();
		return root;
	}

	/**
	 * Without Play services the map stays null and MapActions ignores every call.
	 */
	private void setupMap(Bundle mapBundle) {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
			mapView_mv.onCreate(mapBundle);
			map = mapView_mv.getMap();
			MapsInitializer.initialize(getActivity());
		}
		mapActions = new MapActions(map);
		if (map != null && pickupPosition != null) {
			map.addMarker(new MarkerOptions().position(pickupPosition).title(getString(R.string.track_pickup)));
		}
		LatLng start = taxiPosition != null ? taxiPosition : (pickupPosition != null ? pickupPosition : getServiceAreaCenter());
		mapActions.moveToLocation(start, getResources().getInteger(R.integer.zoom_level));
		if (taxiPosition != null) {
			mapActions.replaceLocationMarker(taxiPosition, getString(R.string.track_taxi));
		}
	}

	private LatLng getServiceAreaCenter() {
		return new LatLng(Double.parseDouble(getString(R.string.places_api_lat)), Double.parseDouble(getString(R.string.places_api_long)));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView_mv.onResume();
		// Updater and animator are started and stopped in pairs; an arrived taxi needs neither.
		if (!hasArrived) {
			statusAnimator.startAnimating();
			taxiPositionUpdater.startUpdating();
			isUpdating = true;
		}
	}

	@Override
	public void onPause() {
		stopUpdating();
		mapView_mv.onPause();
		super.onPause();
	}

	private void stopUpdating() {
		if (isUpdating) {
			taxiPositionUpdater.stopUpdating();
			statusAnimator.stopAnimating();
			isUpdating = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView_mv != null) {
			Bundle mapBundle = new Bundle();
			mapView_mv.onSaveInstanceState(mapBundle);
			outState.putBundle(MAP_BUNDLE_PERSISTENCE_KEY, mapBundle);
		}
		outState.putBoolean(ARRIVED_PERSISTENCE_KEY, hasArrived);
		outState.putString(VEHICLE_PERSISTENCE_KEY, vehicleDetails);
		if (taxiPosition != null) {
			outState.putDouble(TAXI_LATITUDE_PERSISTENCE_KEY, taxiPosition.latitude);
			outState.putDouble(TAXI_LONGITUDE_PERSISTENCE_KEY, taxiPosition.longitude);
		}
	}

	@Override
	public void onDestroyView() {
		mapView_mv.onDestroy();
		mapView_mv = null;
		status_tv = null;
		vehicle_tv = null;
		map = null;
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView_mv != null) {
			mapView_mv.onLowMemory();
		}
	}

	@Override
	public boolean hasOwnBackButtonTask() {
		// The booking list reads the search key from its arguments, so in business booker mode it
		// shows the same search again instead of asking for one.
		Bundle bundle = new Bundle();
		bundle.putString(BookingListFragment.SEARCH_KEY_PERSISTENCE_KEY, searchKey);
		((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingListFragment(), bundle, BookingListFragment.BOOKING_LIST_TAG);
		return true;
	}

	/**
	 * The updater calls back on its own thread; views and map are touched on the UI thread only,
	 * and only while the view exists.
	 */
	private void runOnUiThread(final Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mapView_mv != null && isAdded()) {
						runnable.run();
					}
				}
			});
		}
	}

	@Override
	public void addMarker(final LatLng position) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				taxiPosition = position;
				mapActions.replaceLocationMarker(position, getString(R.string.track_taxi));
			}
		});
	}

	@Override
	public void updateMapZoom() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taxiPosition == null) {
					return;
				}
				if (pickupPosition == null) {
					mapActions.animateToLocation(taxiPosition);
				} else {
					LatLng center = new LatLng((taxiPosition.latitude + pickupPosition.latitude) / 2,
							(taxiPosition.longitude + pickupPosition.longitude) / 2);
					mapActions.moveToLocation(center, zoomToFit(taxiPosition, pickupPosition));
				}
			}
		});
	}

	/**
	 * Largest zoom (at most zoom_level) at which both points fit in the map view, by the Web
	 * Mercator scale of 256 dp for the whole world at zoom 0.
	 */
	private float zoomToFit(LatLng first, LatLng second) {
		float maxZoom = getResources().getInteger(R.integer.zoom_level);
		float density = getResources().getDisplayMetrics().density;
		double widthDp = mapView_mv.getWidth() / density - 2 * FIT_MARGIN_DP;
		double heightDp = mapView_mv.getHeight() / density - 2 * FIT_MARGIN_DP;
		if (widthDp <= 0 || heightDp <= 0) {
			return maxZoom;
		}
		double lngFraction = Math.abs(first.longitude - second.longitude) / 360d;
		double latFraction = Math.abs(mercatorY(first.latitude) - mercatorY(second.latitude)) / (2 * Math.PI);
		double zoom = maxZoom;
		if (lngFraction > 0) {
			zoom = Math.min(zoom, log2(widthDp / 256d / lngFraction));
		}
		if (latFraction > 0) {
			zoom = Math.min(zoom, log2(heightDp / 256d / latFraction));
		}
		return (float) Math.max(MIN_ZOOM, zoom);
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 * Math.log((1 + sin) / (1 - sin));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	@Override
	public void setVehicleDetails(final String vehicleDetails) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TrackFragment.this.vehicleDetails = vehicleDetails;
				showVehicleDetails();
			}
		});
	}

	private void showVehicleDetails() {
		if (TextUtils.isEmpty(vehicleDetails)) {
			vehicle_tv.setVisibility(View.GONE);
		} else {
			vehicle_tv.setText(getString(R.string.track_vehicle_details, vehicleDetails));
			vehicle_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setMessage(String message) {
		// The animator posts its own text to the UI thread, so this may run on the updater thread.
		if (statusAnimator != null) {
			statusAnimator.setBaseCommunicate(message);
			statusAnimator.restart();
		}
	}

	@Override
	public void taxiHasArrived() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hasArrived = true;
				// A tick already running may still post once, so it shows the arrival text too.
				statusAnimator.setBaseCommunicate(getString(R.string.taxi_has_arrived));
				statusAnimator.restart();
				stopUpdating();
				status_tv.setText(R.string.taxi_has_arrived);
			}
		});
	}

	@Override
	public void pollFailed(final AlrenixWebserviceException wsException) {
		// Polling goes on; the next tick tries again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = wsException.getMessage();
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.tracking_failed);
				}
				RoboSandwich.makeText(getActivity(), message, RoboSandwichStyle.NEGATIVE).show();
			}
		});
	}
}
