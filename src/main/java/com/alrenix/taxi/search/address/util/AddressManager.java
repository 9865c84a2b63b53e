package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.IgnorableSpiceListener;
import com.alrenix.taxi.search.address.spice.PostCodeResponseListener;
import com.alrenix.taxi.search.address.spice.PostCodeSpiceRequest;
import com.alrenix.taxi.search.address.spice.bylocation.GeocoderAddressResponseListener;
import com.alrenix.taxi.search.address.spice.bylocation.GeocoderAddressSpiceRequest;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiResponseListener;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiSpiceRequest;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlaceDetailsResponseListener;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlaceDetailsSpiceRequest;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressManager class is responsible for communication with the address
 * web services (Google Geocoder, Maps Api, Places and postcode lookup).
 * <p>
 * It keeps the keys of pending requests in a state that can be saved and
 * restored, so that on screen orientation or when the activity has been put
 * into background, managed background async tasks will continue to run. In
 * other words, when the user returns to the UI they will still be waiting for
 * the result.
 * 
 */
public class AddressManager {

	private final OutOfBoundsForFieldValidator validator;
	private final int addressForHouseNoLimit;
	private final SpiceManager spiceManager;

	/**
	 * A listener that wraps the IOnAddressUpdateListener that is supplied during
	 * the construction of the class. Its purpose is to clean the state of the
	 * manager when the address has been obtained correctly.
	 */
	private final InternalAddressUpdateListener onAddressUpdateListener;

	/**
	 * Internal state of the manager
	 */
	private State state = new State();

	private class State {
		/**
		 * The prefix comes from State.class, so renaming or moving the class changes the bundle
		 * keys, and a bundle saved before the change will not restore.
		 */
		private final String GEOCODER_KEY = String.valueOf(State.class) + "_geocoder";
		private final String PLACE_KEY = String.valueOf(State.class) + "_place";
		private final String LOCATION_KEY = String.valueOf(State.class) + "_location";
		private final String VALIDATION_KEY = String.valueOf(State.class) + "_postCode";

		/**
		 * String representing a key of a geocoder request.
		 */
		public String geocoderKey;

		/**
		 * String representing a key of location using Google maps API request.
		 */
		public String locationKey;
		/**
		 * String representing a key of a places service request.
		 */
		public String placeKey;

		/**
		 * Flag indicating whether city and street validation was disabled, or not.
		 */
		public Boolean validationKey = false;

		public void clean() {
			locationKey = null;
			placeKey = null;
			geocoderKey = null;
			validationKey = false;
		}

		public void onSaveInstance(Bundle bundle) {
			bundle.putString(GEOCODER_KEY, geocoderKey);
			bundle.putString(PLACE_KEY, placeKey);
			bundle.putString(LOCATION_KEY, locationKey);
			bundle.putBoolean(VALIDATION_KEY, validationKey);
		}

		public void onRestoreInstance(Bundle bundle) {
			geocoderKey = bundle.getString(GEOCODER_KEY);
			placeKey = bundle.getString(PLACE_KEY);
			locationKey = bundle.getString(LOCATION_KEY);
			// The boolean must be read with a default of false. Reading it into the Boolean
			// without a default would give false for a missing key anyway, but the explicit
			// default keeps it the same as clean().
			validationKey = bundle.getBoolean(VALIDATION_KEY, false);
		}
	}

	/**
	 * List of all requests ongoing in particular moment.
	 */
	private ArrayList<SpiceRequest> ongoingRequests = new ArrayList<SpiceRequest>();
	private List<IgnorableSpiceListener> previousListeners = new ArrayList<IgnorableSpiceListener>();

	private class InternalAddressUpdateListener implements IOnAddressUpdateListener {
		private final IOnAddressUpdateListener wrapped;

		public InternalAddressUpdateListener(IOnAddressUpdateListener wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public void handleAddressUpdate(Address address) {
			wrapped.handleAddressUpdate(address);
			// The state is cleaned only after the wrapped listener has run, so an exception thrown
			// there leaves the keys in place and the request is resumed after a restore.
			state.clean();
		}

		@Override
		public void setDisableCityAndStreetValidation(boolean disabled) {
			wrapped.setDisableCityAndStreetValidation(disabled);
		}

		@Override
		public void setProblemMessage(String message) {
			wrapped.setProblemMessage(message);
		}
	}

	/**
	 * Constructor for an AddressManager class.
	 * 
	 * @param spiceManager
	 *            SpiceManager used to manage the service requests and their
	 *            states.
	 * @param onAddressUpdateListener
	 *            A listener that will be informed whenever address has been
	 *            changed or was set.
	 * @param validator
	 *            an areaValidator used to check whether the address has been
	 *            within the appropriate area.
	 * @param addressForHouseNoLimit
	 *            limit passed on to the by-location address requests.
	 */
	public AddressManager(SpiceManager spiceManager, IOnAddressUpdateListener onAddressUpdateListener,
			OutOfBoundsForFieldValidator validator, int addressForHouseNoLimit) {
		this.spiceManager = spiceManager;
		this.onAddressUpdateListener = new InternalAddressUpdateListener(onAddressUpdateListener);
		this.validator = validator;
		this.addressForHouseNoLimit = addressForHouseNoLimit;
	}

	/* Public methods */

	/**
	 * Executes a request for an address using Google's Geocoder from within a
	 * SpiceService.
	 * 
	 * @param latLng
	 *            LatLng object with values set to point on the map.
	 */
	public void obtainAddressFromLocationUsingGeocoder(LatLng latLng) {
		// Only this geocoder entry point clears earlier work, so an older answer arriving late
		// cannot overwrite the address for the newly chosen point. Outcomes are silenced first,
		// then the requests are cancelled, so a request that finishes between the two steps still
		// has no effect.
		ignoreAllResponses();
		cancelPreviousMethods();

		// The state is reset before the bounds check, so a rejected location also drops any saved
		// keys, and a later restore will not reattach listeners to requests abandoned here.
		state.clean();
		if (!validator.isValid(latLng)) {
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getResources()
					.getString(R.string.out_of_bounds));
			return; // location is beyond valid area of operation.
		}

		onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.obtaining_address));
		GeocoderAddressSpiceRequest request = new GeocoderAddressSpiceRequest(latLng, addressForHouseNoLimit);
		GeocoderAddressResponseListener requestListener = new GeocoderAddressResponseListener(this,
				onAddressUpdateListener, latLng);

		ongoingRequests.add(request);
		previousListeners.add(requestListener);
		// This key is saved and later handed to addListenerIfPending, so it must match the cache
		// key the request is executed under.
		this.state.geocoderKey = request.createCacheKey();

		spiceManager.execute(request, this.state.geocoderKey, -1L, requestListener);

	}

	/**
	 * Marks all previous listeners to ignore their outcome so that it is not
	 * going to be delivered to the supplied OnAddressUpdateListener.
	 */
	private void ignoreAllResponses() {
		for (IgnorableSpiceListener listener : previousListeners) {
			listener.ignoreOutcome();
		}

		previousListeners.clear();
	}

	/**
	 * Cancels all ongoing requests so that theirs outcome is not going to be
	 * delivered to the supplied OnAddressUpdateListener.
	 */
	private void cancelPreviousMethods() {
		for (SpiceRequest r : ongoingRequests) {
			spiceManager.cancel(r);
		}
		ongoingRequests.clear();
	}

	/**
	 * Executes a request for an address using Google's Maps API with a
	 * LocationMapsApiResponseListener from within a SpiceService.
	 * 
	 * @param latLng
	 *            LatLng object with values set to point on the map.
	 */
	public void obtainAddressFromLocationUsingMapsApi(LatLng latLng) {
		// Unlike the geocoder path, this method neither cancels nor ignores earlier requests, and
		// it leaves the other keys in the state, so several lookups can run at once and each one
		// delivers its result.
		if (!validator.isValid(latLng)) {
			onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.out_of_bounds));
			return; // location is beyond valid area of operation.
		}

		LocationMapsApiSpiceRequest request = new LocationMapsApiSpiceRequest(latLng, addressForHouseNoLimit);
		LocationMapsApiResponseListener requestListener = new LocationMapsApiResponseListener(this,
				onAddressUpdateListener);

		// The cache key is passed explicitly so the same key can be stored and used to find the
		// pending request after a restore. The -1L is handed to RoboSpice as the cache duration.
		spiceManager.execute(request, request.createCacheKey(), -1L, requestListener);
		ongoingRequests.add(request);
		this.state.locationKey = request.createCacheKey();
		previousListeners.add(requestListener);
	}

	/**
	 * Executes a request for an address using Google's Places service from
	 * within a SpiceService.
	 * 
	 * @param placeId
	 *            String representing a place
	 * @param disableCityAndStreetValidation
	 *            should city validity be disabled
	 */
	public void obtainAddressFromPlaceDetails(String placeId, boolean disableCityAndStreetValidation) {
		// Neither the placeId nor earlier requests are checked here. If this is called again,
		// placeKey and validationKey are overwritten, so only the latest place request can be
		// resumed.
		GooglePlaceDetailsSpiceRequest request = new GooglePlaceDetailsSpiceRequest(placeId);
		GooglePlaceDetailsResponseListener requestListener = new GooglePlaceDetailsResponseListener(this,
				onAddressUpdateListener, disableCityAndStreetValidation);

		spiceManager.execute(request, request.createCacheKey(), -1L, requestListener);
		previousListeners.add(requestListener);
		this.state.placeKey = request.createCacheKey();
		// The flag is stored next to placeKey because the re-created place listener in
		// addListenerIfPending needs the same validation setting as the original one.
		this.state.validationKey = disableCityAndStreetValidation;
		ongoingRequests.add(request);
	}

	/**
	 * Executes a request for postcode from within a SpiceService.
	 * 
	 * @param address
	 *            Address object that is to be checked for PostCode.
	 * @param disableCityAndStreetValidation
	 *            disables postcode and city validation.
	 */
	public void obtainUkPostCodeFromAddress(Address address, boolean disableCityAndStreetValidation) {
		// Postcode requests are tracked for cancelling but get no key in the state, so after a
		// restore their result is never delivered.
		PostCodeSpiceRequest request = new PostCodeSpiceRequest(address);
		PostCodeResponseListener requestListener = new PostCodeResponseListener(onAddressUpdateListener, address,
				disableCityAndStreetValidation);

		spiceManager.execute(request, request.createCacheKey(), -1L, requestListener);
		ongoingRequests.add(request);
		previousListeners.add(requestListener);
	}

	/**
	 * Save currently tracked service queries to the supplied bundle.
	 * 
	 * @param bundle
	 *            - bundle where all service queries will be saved.
	 */
	public void onSaveInstance(Bundle bundle) {
		this.state.onSaveInstance(bundle);
	}

	/**
	 * Restore states of the service queries. Typical implementation also
	 * requires {@link AddressManager#addListenersIfPending(SpiceManager, LatLng)} to be called.
	 * 
	 * @param bundle
	 *            - bundle from where service queries are to be recovered.
	 */
	public void onRestoreInstance(Bundle bundle) {
		this.state.onRestoreInstance(bundle);
	}

	/**
	 * Add previous listeners.
	 * 
	 * @param spiceManager
	 *            - activity's spiceManager
	 * @param location
	 *            - location from location request.
	 */
	public void addListenersIfPending(SpiceManager spiceManager, LatLng location) {
		// Each non-null key gets a fresh listener built around the current wrapper. The location
		// is not saved in the state, so the caller has to supply it again; it is only used by the
		// geocoder listener.
		if (this.state.geocoderKey != null) {
			@SuppressWarnings("rawtypes")
			Class c = Address.class;
			GeocoderAddressResponseListener geocoderListener = new GeocoderAddressResponseListener(this,
					onAddressUpdateListener, location);
			spiceManager.addListenerIfPending(c, state.geocoderKey, geocoderListener);
		}
		if (this.state.locationKey != null) {
			@SuppressWarnings("rawtypes")
			Class c = Address.class;
			LocationMapsApiResponseListener locationListener = new LocationMapsApiResponseListener(this,
					onAddressUpdateListener);
			spiceManager.addListenerIfPending(c, state.locationKey, locationListener);
		}

		if (this.state.placeKey != null) {
			@SuppressWarnings("rawtypes")
			Class c = Address.class;
			GooglePlaceDetailsResponseListener placeListener = new GooglePlaceDetailsResponseListener(this,
					onAddressUpdateListener, state.validationKey);
			spiceManager.addListenerIfPending(c, state.placeKey, placeListener);
		}
	}

}
