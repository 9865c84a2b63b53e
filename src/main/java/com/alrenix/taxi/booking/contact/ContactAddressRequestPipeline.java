package com.alrenix.taxi.booking.contact;

import android.location.Address;
import android.os.Bundle;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.address.spice.PostCodeForContactsResponseListener;
import com.alrenix.taxi.search.address.spice.PostCodeSpiceRequest;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiForContactsResponseListener;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiForContactsSpiceRequest;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderForContactsResponseListener;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderForContactsSpiceRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * This class is used to create a safe pipeline of address requests(locations,post codes).
 * Through a series of noticed by listeners once the changes are known we move on to the next pipeline.
 * 
 */
public class ContactAddressRequestPipeline {

	/**
	 * Holds the cache keys of in-flight requests plus the inputs needed to rebuild their listeners
	 * after the object is recreated.
	 */
	private State state;
	private final int addressForHouseNoLimit;
	private final IAddressListener addressListener;
	private final SpiceManager spiceManager;

	/**
	 * Have the state which is a key value storage fields used to retrieve running requests and store data upon
	 * expected destroys.
	 * 
	 * @param spiceManager
	 *            - to add listeners if pending
	 * @param addressListener
	 *            - the wrapped listener; the state is cleaned once an address has been set.
	 * @param addressForHouseNoLimit
	 *            - the limit of housenumbers.
	 */
	public ContactAddressRequestPipeline(SpiceManager spiceManager, IAddressListener addressListener,
			int addressForHouseNoLimit) {
		state = new State();
		this.spiceManager = spiceManager;
		// Wrapping lets every successful address clear the stored keys, so a resume does not
		// reattach listeners to finished requests.
		this.addressListener = new InternalAddressListener(addressListener);
		this.addressForHouseNoLimit = addressForHouseNoLimit;
	}

	public void obtainAddress(String locationName, SearchField searchField) {
		// Keys from an earlier search are dropped so only this search's requests can be reattached
		// later.
		state.clean();
		state.setSearchField(searchField);
		state.setLocationName(locationName);

		// The stages run in order: geocoder, then Maps API, then post code. Each later stage is
		// started by the previous stage's listener through this pipeline.
		obtainAddressFromAddressStringUsingGeocoder(locationName, searchField);
	}

	// first
	/**
	 * Try to obtain address using the default geocoder
	 * 
	 * @param addressString
	 * @param searchField
	 */
	public void obtainAddressFromAddressStringUsingGeocoder(String addressString, SearchField searchField) {
		GeocoderForContactsSpiceRequest addressGeocoderRequest = new GeocoderForContactsSpiceRequest(addressString,
				searchField, addressForHouseNoLimit);
		// The key is stored before execution so that saving state mid-request can still find the
		// request.
		state.geocoderKey = addressGeocoderRequest.createCacheKey();
		// A cache duration of -1 is passed to every request in this pipeline.
		spiceManager.execute(addressGeocoderRequest, state.geocoderKey, -1L,
				new GeocoderForContactsResponseListener(addressListener, searchField, addressString, this));
	}

	// second
	/**
	 * Try to check the google maps api web service for your location
	 * 
	 * @param addressString
	 * @param searchField
	 */
	public void obtainAddressFromAddressStringUsingMapsApi(String addressString, SearchField searchField) {
		LocationMapsApiForContactsSpiceRequest searchRequest = new LocationMapsApiForContactsSpiceRequest(addressString,
				searchField, addressForHouseNoLimit);
		state.mapsApiKey = searchRequest.createCacheKey();
		spiceManager.execute(searchRequest, state.mapsApiKey, -1L,
				new LocationMapsApiForContactsResponseListener(addressListener, searchField, this));
	}

	// third
	/**
	 * Retrieve UK post codes
	 * 
	 * @param address
	 * @param searchField
	 */
	public void obtainUkPostCodeFromAddress(Address address, SearchField searchField) {
		// Stored because the post code listener needs the address when it is rebuilt after a
		// restore.
		state.setAddress(address);

		PostCodeSpiceRequest postCodeReq = new PostCodeSpiceRequest(address);
		state.postCodeKey = postCodeReq.createCacheKey();
		spiceManager.execute(postCodeReq, state.postCodeKey, -1L,
				new PostCodeForContactsResponseListener(addressListener, address, searchField));
	}

	/**
	 * Call this if there is a need to store the state.
	 * Helpful for instance when the device has changed orientation.
	 * 
	 * @param savedInstanceState
	 */
	private void onSaveInstance(Bundle savedInstanceState) {
		state.onSaveInstance(savedInstanceState);
	}

	/**
	 * Just perform the {@link onSaveInstance} and return the {@link Bundle}
	 * 
	 * @return the {@link Bundle} with the properties saved.
	 */
	public Bundle getSaveInstanceStateBundle() {
		// A fresh bundle holding only this pipeline's keys; the caller decides where to put it.
		Bundle returnBundle = new Bundle();
		onSaveInstance(returnBundle);
		return returnBundle;
	}

	/**
	 * Attempt to restore the state of this object to a previous {@link Bundle}
	 * 
	 * @param savedInstanceState
	 */
	public void onRestoreInstance(Bundle savedInstanceState) {
		state.onRestoreInstance(savedInstanceState);
	}

	/**
	 * Call this in the onResume() part of the Activity so that state is restored in case the spiceRequest finished by
	 * the time the device changes orientation.
	 */
	public void addListenersIfPending() {
		// A non-null key means the stage was started and no address has been delivered since. Only
		// those stages get a new listener.
		if (state.geocoderKey != null) {
			PendingRequestListener geocoderListener = new GeocoderForContactsResponseListener(
					addressListener, state.searchField, state.locationName, this);
			// The listeners are recreated from the saved search field, location name and address,
			// so a restore must come before this call.
			spiceManager.addListenerIfPending(Address.class, state.geocoderKey,
					geocoderListener);
		}

		if (state.mapsApiKey != null) {
			PendingRequestListener mapsApiListener = new LocationMapsApiForContactsResponseListener(
					addressListener, state.searchField, this);
			spiceManager.addListenerIfPending(Address.class, state.mapsApiKey,
					mapsApiListener);
		}

		if (state.postCodeKey != null) {
			PendingRequestListener postCodeListener = new PostCodeForContactsResponseListener(
					addressListener, state.address, state.searchField);
			spiceManager.addListenerIfPending(String.class, state.postCodeKey, postCodeListener);
		}
	}

	/**
	 * The state of our pipeline is a simple key-value storage.
	 * It has the keys to execute operations and store values upon saveInstance state is required
	 * or else.
	 * 
	 */
	private class State {

		// the keys
		private final String GEOCODER_KEY = String.valueOf(State.class) + "_geocoder";
		/**
		 * Bundle keys are prefixed with the class name to avoid clashing with other entries in the
		 * same bundle.
		 */
		private final String MAPS_API_KEY = String.valueOf(State.class) + "_mapsApi";
		private final String POST_CODE_KEY = String.valueOf(State.class) + "_postCode";

		private final String ADDRESS_KEY = String.valueOf(State.class) + "_address";
		private final String SEARCH_FIELD_KEY = String.valueOf(State.class) + "_searchField";
		private final String LOCATION_KEY = String.valueOf(State.class) + "_location";

		public String geocoderKey;
		public String mapsApiKey;
		public String postCodeKey;

		/**
		 * Only the post code request uses the address for creating the request.Therefore saving it.
		 */
		private Address address;
		private SearchField searchField;

		/**
		 * Name of the location that was searched for. It is used to display to the user the error message when even
		 * the google maps api returns nothing.
		 */
		private String locationName;

		public State() {
			// Defaults to FROM so saving never calls toString on a null field before any search
			// has set it.
			searchField = SearchField.FROM;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		public void setSearchField(SearchField searchField) {
			this.searchField = searchField;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		/**
		 * Clears only the request keys. Address, search field and location name stay until they
		 * are overwritten.
		 */
		public void clean() {
			postCodeKey = null;
			mapsApiKey = null;
			geocoderKey = null;
		}

		public void onSaveInstance(Bundle savedInstanceState) {
			savedInstanceState.putString(GEOCODER_KEY, geocoderKey);
			savedInstanceState.putString(MAPS_API_KEY, mapsApiKey);
			savedInstanceState.putString(POST_CODE_KEY, postCodeKey);
			savedInstanceState.putParcelable(ADDRESS_KEY, address);
			// Saved as a string and read back through SearchField.fromString, so the two must stay
			// in step.
			savedInstanceState.putString(SEARCH_FIELD_KEY, searchField.toString());
			savedInstanceState.putString(LOCATION_KEY, locationName);
		}

		public void onRestoreInstance(Bundle savedInstanceState) {
			geocoderKey = savedInstanceState.getString(GEOCODER_KEY);
			mapsApiKey = savedInstanceState.getString(MAPS_API_KEY);
			postCodeKey = savedInstanceState.getString(POST_CODE_KEY);
			address = savedInstanceState.getParcelable(ADDRESS_KEY);
			// Restored fields are used only when the matching key is non-null, as resuming reads
			// them to rebuild listeners.
			searchField = SearchField.fromString(savedInstanceState.getString(SEARCH_FIELD_KEY));
			locationName = savedInstanceState.getString(LOCATION_KEY);
		}
	}

	/**
	 * Sits between the response listeners and the caller's listener so that pipeline state is
	 * reset on success.
	 */
	private class InternalAddressListener implements IAddressListener {

		private final IAddressListener wrapped;

		public InternalAddressListener(IAddressListener wrapped) {
			super();
			this.wrapped = wrapped;
		}

		@Override
		public void setAddress(SearchField searchField, com.alrenix.taxi.webservice.ksoap.model.Address address) {
			wrapped.setAddress(searchField, address);
			// Cleared after delivery. Errors leave the keys in place, so pending requests can
			// still be reattached.
			state.clean();
		}

		@Override
		public void displayErrorMessage(String errorMessage) {
			wrapped.displayErrorMessage(errorMessage);
		}
	}
}
