/*
 * Runs a map screen where the user picks an address, by moving the map or by typing into a search
 * box backed by a hint list, for a booking field (pickup when no field is given). The book button
 * then performs an IAction built from the ActionType argument with this fragment as executor. That
 * action either starts a booking, saves the address back to BookingFragment, or hands it to
 * BusinessBookerFragment. Screen data lives in a parcelable SearchMapFragmentState that is saved
 * in onSaveInstanceState and swapped back in by restoreState. Three SpiceManagers, started in
 * onAttach and stopped in onDetach, carry geocoding and booking requests; onResume re-attaches
 * listeners to requests still pending after recreation.
 */
package com.alrenix.taxi.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.PaymentTypeSelector;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IHideSoftwareKeyboard;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.search.action.ActionFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;
import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.alrenix.taxi.search.controler.MapViewLifecycleHelper;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.dialog.AlertDialogFactory;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.search.SearchManager;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class SearchMapFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener, CroutonManager.CroutonTapListener,
		IBookRequestListener, IOnBackButtonPressed, IActionExecutor, IOnAddressUpdateListener,
		IOnListVisibilityChangedListener, TouchableWrapper.OnMapTouchedListener, INearbySearchHandler, IListenForPlaceDetails,
		SearchManager.SearchProcessListener, SearchFeedbackManager.ISearchFeedback {

	/**
	 * Built from the canonical class name, so the tag differs from that of any other class.
	 */
	public static final String SEARCH_MAP_TAG = SearchMapFragment.class.getCanonicalName() + "_tag";

	/**
	 * Keys for the saved-instance bundle; the map bundle key uses MapController's name, since that
	 * bundle comes from the map controller.
	 */
	private static final String STATE_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName() + "_statePersistence";
	private static final String MAP_BUNDLE_PERSISTENCE_KEY = MapController.class.getCanonicalName() + "_mapBundle";

	/**
	 * Booking requests use the cached service, so a booking result can later be read back by key
	 * (see onRequestNotFound). Geocoding and address lookups use the uncached parallel and offline
	 * services.
	 */
	private final SpiceManager bookingSpiceManager = new SpiceManager(CachedSpiceService.class);
	private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
	private final SpiceManager offlineSpiceManager = new SpiceManager(OfflineSpiceService.class);

	private MapController mapController;
	private MapViewLifecycleHelper mapViewLifecycleHelper;

	/**
	 * Set only when the arguments carry the business booker state key; setDefaultFromAddress
	 * writes the chosen address into it and sends it back.
	 */
	private Bundle previousFragmentState;
	/**
	 * Replaced wholesale by restoreState on recreation, so any field read from it must be in the
	 * parceled copy.
	 */
	private SearchMapFragmentState state = new SearchMapFragmentState();
	private IOnShowMore showMoreClick;
	private IHideSoftwareKeyboard hideKeyboardListener;
	private BookingProcessController bookingProcessController;
	/**
	 * A null field from the arguments becomes FROM in configureViewAccordingToField;
	 * validateBooking sets it back to null once a booking starts.
	 */
	private SearchField field;
	private boolean isDetailsVisible = false;
	private ActionType actionType = ActionType.ACTION_UNSET;
	private CroutonManager croutonManager;
	private IAction action;
	private SearchManager searchManager;
	/**
	 * Exists only while the map has not been touched; once onActionDown records a touch, a
	 * recreated view is returned unwrapped.
	 */
	private TouchableWrapper touchView;

	@InjectView(R.id.mapView_mv)
	protected MapView mapView_mv;

	@InjectView(R.id.hits_list_lv)
	protected ListView listView_lv;

	@InjectView(R.id.balloon)
	protected View balloon_ll;

	@InjectView(R.id.map_search_info_box_tv)
	protected TextView address_tv;

	@InjectView(R.id.map_search_house_number_et)
	protected EditText house_number_et;

	@InjectView(R.id.map_search_box_et)
	protected EditText searchBox_et;

	@InjectView(R.id.book_btn)
	protected Button bookBtn;

	@InjectView(R.id.progress_pb)
	protected SmoothProgressBar progressBarPb;

	@InjectView(R.id.field_tv)
	protected TextView fieldTv;

	@InjectView(R.id.search_cancel_iv)
	protected ImageView searchCancelIv;

	@InjectView(R.id.drawer_iv)
	protected ImageView drawerIv;

	@InjectView(R.id.show_more_ib)
	protected ImageButton show_more_ib;

	@InjectView(R.id.my_location_button_ib)
	protected ImageButton myLocation_ib;

	@InjectView(R.id.marker_location_button_ib)
	protected ImageButton markerLocation_ib;

	@InjectView(R.id.viewfinder_iv)
	protected ImageView viewfinder_iv;

	@InjectView(R.id.search_clear_iv)
	protected ImageView searchClearIv;

	@InjectView(R.id.map_logo)
	protected ImageView mapLogoIv;

	@InjectView(R.id.search_progress_pb)
	protected ProgressBar searchProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because onSaveInstanceState and onViewCreated both use it to save and
		// restore crouton state.
		croutonManager = new CroutonManager(getActivity(), this);
		Bundle arguments = getArguments();
		if (arguments != null) {
			field = SearchField.fromString(arguments.getString(SearchField.FIELD_KEY));
			actionType = ActionType.fromString(arguments.getString(ActionType.ACTION_TYPE_KEY));
			isDetailsVisible = arguments.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY);
			final Address passedAddress = (Address) arguments.getSerializable(Address.ADDRESS_KEY);
			if (passedAddress != null) {
				// The serializable model address is converted to an android.location.Address, the
				// type all the map and text code uses.
				state.setAddress(AddressUtils.convertModelAddressToGoogleAddress(passedAddress));
			}
			if (arguments.containsKey(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY)) {
				previousFragmentState = arguments.getBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY);
			}
		}
		// Reads from getArguments() even when it is null. On recreation restoreState later swaps
		// in the saved state, whose own booking replaces this one.
		state.setBooking(Booking.getInstance(getActivity(), getArguments(), savedInstanceState));
		// A booking without a payment method gets the default from PaymentTypeSelector before any
		// booking can start.
		if (state.getBooking().getPaymentMethodAsEnum() == PaymentType.UNSET) {
			state.getBooking().setPaymentMethod(PaymentTypeSelector.selectPaymentType());
		}
		// Built once per creation from actionType; the book button runs it only after the
		// house-number check passes.
		action = ActionFactory.getAction(this, actionType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		croutonManager.saveCroutonState(outState);
		// The controller is null if no view was ever created, so the map bundle is saved only when
		// it exists.
		if (mapController != null) {
			outState.putBundle(MAP_BUNDLE_PERSISTENCE_KEY, mapController.getSaveInstanceStateBundle());
		}
		outState.putParcelable(STATE_PERSISTENCE_KEY, state);
	}

	/**
	 * Must run after ButterKnife.inject, since setHouseNumber writes to house_number_et without a
	 * null check. Setting that text fires the house-number watcher, which writes the number back
	 * into state.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			state = savedInstanceState.getParcelable(STATE_PERSISTENCE_KEY);
			setListVisibility(state.getHintsListVisibility());
			if (state.getAddress() != null) {
				setAddressTv(state.getAddress());
			}
			setHouseNumber(state.getHouseNumber());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Wrapping the activity in AppTheme makes the layout inflate with that theme whatever
		// theme the activity uses.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		View root = localInflater.inflate(R.layout.fragment_map_search, container, false);
		ButterKnife.inject(this, root);
		restoreState(savedInstanceState);
		// Must precede setupMapController: it turns a null field into FROM, and
		// getAddressValidator and the controller read field.
		configureViewAccordingToField();
		setupMapController(savedInstanceState);
		drawRadius(field);
		// until the map is touched, wrap the root to catch the first touch
		if (!state.isMapTouched()) {
			// The wrapper reports the first touch to onActionDown via this fragment as its
			// listener.
			touchView = new TouchableWrapper(getActivity(), this);
			touchView.addView(root);
			return touchView;
		}
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same adapter feeds the list and the GeocoderManager, so geocoder results appear as
		// hints.
		HintsAdapter adapter = new HintsAdapter(getActivity(), this);
		GeocoderManager geocoderManager = new GeocoderManager(spiceManager, offlineSpiceManager, getActivity(),
				adapter, this, this, getAddressValidator());
		listView_lv.setAdapter(adapter);
		// searchManager exists only from here on, yet the search box listeners that use it are
		// attached earlier in onCreateView.
		searchManager = new SearchManager(geocoderManager, this);
		bookingProcessController = new BookingProcessController(state.getBooking(), ProcessType.FULL, getFragmentManager(), bookingSpiceManager, this, this);
		croutonManager.restoreCroutonState(savedInstanceState);
		if (getResources().getBoolean(R.bool.show_logo_on_map)) {
			mapLogoIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when the fragment was opened without arguments, a default pickup is stored, and
	 * the booking has no pickup yet.
	 */
	private boolean isDefaultAddressAvailable() {
		return getArguments() == null && AddressDAO.getDefaultFrom() != null && state.getBooking().getFrom() == null;
	}

	private void setupMapController(Bundle savedInstanceState) {
		Bundle exclusiveMapBundle = null;
		// The cast relies on the factory returning an OutOfBoundsForFieldValidator for the
		// OUT_OF_BOUNDS type.
		AddressManager addressManager = new AddressManager(spiceManager, this, (OutOfBoundsForFieldValidator) getAddressValidator(), getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));
		if (savedInstanceState != null) {
			exclusiveMapBundle = savedInstanceState.getBundle(MAP_BUNDLE_PERSISTENCE_KEY);
		}
		final boolean isDefaultAddressAvailable = isDefaultAddressAvailable();
		// The camera goes to the last known position only when nothing else supplies a place. An
		// address passed in or restored, or a usable default pickup, makes this false.
		final boolean shouldMoveToLastKnownPositionOnStart = (state.getAddress() == null && !isDefaultAddressAvailable);
		ILocationSelectionMode selectLocationMode;
		LocationSelectionModeFactory.Type locationSelectionType = new TaxiSharedPreferences().getLocationSelectionMode();
		mapViewLifecycleHelper = new MapViewLifecycleHelper(mapView_mv, getActivity(), state);
		// The map must be created from its saved bundle before getMap is read for MapActions.
		mapViewLifecycleHelper.onCreateMap(exclusiveMapBundle);
		MapActions mapActions = new MapActions(mapViewLifecycleHelper.getMap());
		// Any saved state counts as a rotation; the selection mode uses this flag when placing its
		// balloon and viewfinder views.
		boolean isAfterRotation = savedInstanceState != null;
		selectLocationMode = LocationSelectionModeFactory.create(locationSelectionType, new LocationSelectionModeFactory.ModeContext(mapActions, balloon_ll, viewfinder_iv, isAfterRotation, getResources()));
		selectLocationMode.showViews(viewfinder_iv, balloon_ll, markerLocation_ib);
		mapController = new MapController(mapViewLifecycleHelper, mapActions, selectLocationMode, getActivity(), addressManager, this, this, field == null ? SearchField.FROM : field,
				shouldMoveToLastKnownPositionOnStart);
		mapController.onCreateMap(exclusiveMapBundle);
		// With a default pickup, the marker and camera jump to it and the address box is filled as
		// if the user had picked it.
		if (isDefaultAddressAvailable) {
			AddressDAO defaultAddress = AddressDAO.getDefaultFrom();
			LatLng addressPosition = new LatLng(defaultAddress.getLatitude(), defaultAddress.getLongitude());
			mapController.replaceLocationMarker(addressPosition);
			mapController.animateToLocation(addressPosition);
			handleAddressUpdate(AddressUtils.convertAddressDAOtoGoogleAddress(defaultAddress));
		}
	}

	/**
	 * With a field from the arguments the screen edits one address: the book button becomes Save
	 * with a save icon, the field name is shown and show-more is hidden.
	 */
	private void configureViewAccordingToField() {
		if (field != null) {
			Resources res = getResources();
			bookBtn.setText(res.getString(R.string.save));
			final Drawable saveDrawable = getActivity().getResources().getDrawable(android.R.drawable.ic_menu_save);
			bookBtn.setCompoundDrawablesWithIntrinsicBounds(null, saveDrawable, null, null);
			fieldTv.setText(field.toString());
			fieldTv.setVisibility(View.VISIBLE);
			show_more_ib.setVisibility(View.GONE);
		} else {
			field = SearchField.FROM;
		}
	}

	/**
	 * Uses the current field, so its result differs before and after configureViewAccordingToField
	 * and validateBooking change field.
	 */
	private Validator getAddressValidator() {
		return AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, field, getResources());
	}

	/**
	 * Only the pickup field gets the radius overlay.
	 */
	private void drawRadius(SearchField field) {
		if (field == SearchField.FROM) {
			mapController.markRadiusArea();
		}
	}

	/**
	 * Toggles the clear icon searchClearIv, not searchCancelIv.
	 */
	@Override
	public void setCancelButtonVisibility(int visibility) {
		searchClearIv.setVisibility(visibility);
	}

	@Override
	public void hideHintList() {
		setListVisibility(View.GONE);
	}

	/**
	 * Reads the visibility kept in state rather than the view's, so it still answers when the list
	 * view is gone.
	 */
	private boolean isHintListVisible() {
		return state.getHintsListVisibility() == View.VISIBLE;
	}

	private void hideAndClearFocusOfHintList() {
		searchBox_et.clearFocus();
		hideHintList();
	}

	/**
	 * Hides the list as a side effect; true means the back press was used up by closing the hint
	 * list.
	 */
	private boolean isPossibleToHideList() {
		boolean result = false;
		if (isVisible() && isHintListVisible()) {
			hideAndClearFocusOfHintList();
			result = true;
		}
		return result;
	}

	@Override
	public boolean hasOwnBackButtonTask() {
		return isPossibleToHideList();
	}

	/**
	 * The host activity must implement both interfaces, otherwise attaching fails with a
	 * ClassCastException naming them. The SpiceManagers start here and stop in onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			showMoreClick = (IOnShowMore) activity;
			hideKeyboardListener = (IHideSoftwareKeyboard) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IOnShowMore, IHideSoftwareKeyboard");
		}
		spiceManager.start(getActivity());
		bookingSpiceManager.start(getActivity());
		offlineSpiceManager.start(getActivity());
	}

	@Override
	public void onDetach() {
		spiceManager.shouldStop();
		offlineSpiceManager.shouldStop();
		bookingSpiceManager.shouldStop();
		super.onDetach();
	}

	/**
	 * On focus gain the drawer icon is swapped for cancel. Empty text shows recent and favourite
	 * entries, text with an empty adapter re-runs the search, and text with existing hints hides
	 * the list. On focus loss the icons are restored and the list hidden.
	 */
	@OnFocusChange(R.id.map_search_box_et)
	protected void onFocusChangedMapSearchBox(boolean hasFocus) {
		if (hasFocus) {
			drawerIv.setVisibility(View.INVISIBLE);
			searchCancelIv.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(searchBox_et.getText().toString())) {
				searchManager.showRecentAndFavourite();
			} else if (listView_lv.getAdapter().isEmpty()) {
				afterSearchTextChanged(searchBox_et.getText());
			} else {
				hideHintList();
			}
		} else {
			cancelSearchTextInput();
			hideHintList();
		}
	}

	/**
	 * Covers a tap on an already focused empty box, where the focus listener does not fire again.
	 */
	@OnClick(R.id.map_search_box_et)
	protected void searchBoxClicked() {
		if (searchBox_et.hasFocus() && TextUtils.isEmpty(searchBox_et.getText().toString())) {
			searchManager.showRecentAndFavourite();
		}
	}

	/**
	 * The position indexes the list's adapter. Clearing focus at the end fires the focus
	 * listener's loss branch, which restores the drawer icon.
	 */
	@OnItemClick(R.id.hits_list_lv)
	protected void onHintsListItemClick(int position) {
		hideKeyboardListener.hideSoftwareKeyboard();
		SearchHintEntity hint = (SearchHintEntity) listView_lv.getAdapter().getItem(position);
		mapController.addLocationMarkerOnSearchResult(hint);
		mapController.animateToLocation(hint.getLocation(), false);
		hideHintList();
		searchBox_et.clearFocus();
	}

	@OnTextChanged(value = R.id.map_search_box_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	protected void afterSearchTextChanged(Editable s) {
		// Runs on every edit, including clears from code, and searches around the map's current
		// location for the current field.
		searchManager.search(s.toString(), mapController.getCurrentLocation(), field);
	}

	@OnEditorAction(R.id.map_search_box_et)
	protected boolean onSearchAction(TextView v, int actionId) {
		boolean handled = false;
		// Only the search IME action is handled; returning false for others keeps the keyboard's
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchManager.searchWithToast(v.getText().toString(), mapController.getCurrentLocation(), field);
			handled = true;
		}
		return handled;
	}

	@OnTextChanged(value = R.id.map_search_house_number_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	protected void afterHouseNameTextChanged(Editable s) {
		// Keeps the stored address's street number in sync when an address exists; the number
		// itself is kept either way.
		if (state.getAddress() != null) {
			state.getAddress().setSubThoroughfare(s.toString());
		}
		state.setHouseNumber(s.toString());
	}

	@OnClick(R.id.search_cancel_iv)
	protected void onCancelClick() {
		cancelSearchTextInput();
		hideHintList();
		hideKeyboardListener.hideSoftwareKeyboard();
	}

	@OnClick(R.id.search_clear_iv)
	protected void onClearClick() {
		// Clearing fires the search box watcher, so an empty search runs.
		searchBox_et.getText().clear();
	}

	private void cancelSearchTextInput() {
		// Guarded because the focus listener can call this after ButterKnife.reset has nulled the
		// views.
		if (drawerIv != null && searchCancelIv != null && searchBox_et != null) {
			drawerIv.setVisibility(View.VISIBLE);
			searchCancelIv.setVisibility(View.INVISIBLE);
			searchBox_et.clearFocus();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((ActionBarActivity) getActivity()).getSupportActionBar().hide();
		mapViewLifecycleHelper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		((ActionBarActivity) getActivity()).getSupportActionBar().show();
		croutonManager.onStop();
		mapViewLifecycleHelper.onStop();
	}

	@Override
	public void onResume() {
		// The map view is resumed before the fragment's own resume.
		mapViewLifecycleHelper.onResume();
		super.onResume();
		croutonManager.onResume();
		// Redraws the saved address into the freshly created views after recreation.
		if (state.getAddress() != null) {
			handleAddressUpdate(state.getAddress());
		}
		// A booking still in flight keeps the UI locked and re-attaches a listener to the pending
		// request by its key, so the result reaches this instance.
		if (state.isBookingNow()) {
			setUIEnabled(false);
			networkOperationPending();
			bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY, new BookSpiceRequestListener(this));
		}
		mapController.addListenersIfPending(spiceManager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both helpers are created in onCreateView and may be null if no view was made.
		if (mapController != null) {
			mapController.onDestroy();
		}
		if (mapViewLifecycleHelper != null) {
			mapViewLifecycleHelper.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the view fields; the null checks elsewhere on views depend on this.
		ButterKnife.reset(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapViewLifecycleHelper.onLowMemory();
	}

	@Override
	public void setListVisibility(int visibility) {
		// State is updated even without a view, so restoreState can reapply the visibility later.
		state.setHintsListVisibility(visibility);
		if (listView_lv != null) {
			listView_lv.setVisibility(visibility);
		}
	}

	@Override
	public void handleAddressUpdate(android.location.Address address) {
		// Updates arriving without views are dropped entirely, state included. Setting the house
		// number fires its watcher, which writes the same number back.
		if (house_number_et != null) {
			state.setAddress(address);
			setAddressTv(address);
			setHouseNumber(address.getSubThoroughfare());
			house_number_et.setVisibility(View.VISIBLE);
			handleBookButtonAvailability();
		}
	}

	private void setAddressTv(android.location.Address address) {
		state.setAddress(address);
		if (address_tv != null) {
			address_tv.setText(AddressUtils.buildAddressStringFromAddress(address));
		}
	}

	/**
	 * No null check: callers must run while views exist.
	 */
	private void setHouseNumber(String string) {
		state.setHouseNumber(string);
		house_number_et.setText(state.getHouseNumber());
	}

	@Override
	public void setProblemMessage(String message) {
		// The address is cleared even without views, so the book click cannot act on a stale
		// address.
		state.setAddress(null);
		if (house_number_et != null) {
			address_tv.setText(message);
			setHouseNumber("");
			house_number_et.setVisibility(View.INVISIBLE);
			bookBtn.setEnabled(false);
		}
	}

	@Override
	public void setPasswordAndBookACab(String passwordReal) {
		bookingProcessController.setPasswordAndBookACab(passwordReal);
	}

	@Override
	public void bookingConfirmed() {
		bookingProcessController.bookingConfirmed();
	}

	@Override
	public void setDisableCityAndStreetValidation(boolean disable) {
		state.setDisableCityAndStreetValidation(disable);
	}

	@Override
	public void onBookingOperationStarted() {
		// bookingNow is kept in state so onResume after recreation can lock the UI and re-attach
		// the request listener.
		state.setBookingNow(true);
		setUIEnabled(false);
		networkOperationPending();
	}

	@Override
	public void onBookingSucceeded(String jobId) {
		networkOperationDone();
		state.setBookingNow(false);
		// The confirmation text is followed directly by the job id; the booking cache is then
		// emptied.
		croutonManager.showCrouton(Style.CONFIRM, getActivity().getString(R.string.book_confirmation) + jobId);
		bookingSpiceManager.removeAllDataFromCache();
	}

	@Override
	public void onBookingFailed(String errorMessage) {
		// An empty or null message falls back to the generic failure text.
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = getString(R.string.booking_failed);
		}
		networkOperationDone();
		croutonManager.showCrouton(Style.ALERT, errorMessage);
		state.setBookingNow(false);
	}

	@Override
	public void onRequestNotFound() {
		// Only while a booking is in flight, the booking result is read from cache under the
		// request key.
		if (state.isBookingNow()) {
			bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY, 0L, new BookSpiceRequestListener(this));
		}
	}

	@OnClick(R.id.drawer_iv)
	protected void onDrawerButtonClick() {
		((MainActivity) getActivity()).openDrawer();
	}

	@OnClick(R.id.my_location_button_ib)
	protected void onMyLocationButtonClick() {
		mapController.animateToMyLocation();
	}

	@OnClick(R.id.marker_location_button_ib)
	protected void onMarkerLocationButtonClick() {
		mapController.animateToMarkerPosition();
	}

	@OnClick(R.id.show_more_ib)
	protected void onShowMoreClick() {
		// The address is checked for presence first; the house number is then copied into it and
		// checked. On failure the number is removed again, so state keeps no invalid number.
		Validator noAddressValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
		if (!noAddressValidator.isValid(state.getAddress())) {
			AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick, getString(R.string.show_more_dialog_invalid_address));
		} else {
			Validator noHouseNoValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);
			state.getAddress().setSubThoroughfare(state.getHouseNumber());
			if (!noHouseNoValidator.isValid(state.getAddress())) {
				AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick, getString(R.string.show_more_dialog_invalid_address));
				state.getAddress().setSubThoroughfare(null);
			} else {
				showMoreClick.showDetailedBooking(AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));
			}
		}
	}

	@OnClick(R.id.book_btn)
	protected void onBookButtonClick() {
		// Dereferences the address without a check; handleBookButtonAvailability disables the
		// button whenever the address is null. A missing number cancels any shown toast first, so
		// only the hint to fill it in is visible.
		state.getAddress().setSubThoroughfare(state.getHouseNumber());
		Validator noHouseNoValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);
		if (noHouseNoValidator.isValid(state.getAddress())) {
			hideKeyboardListener.hideSoftwareKeyboard();
			action.perform();
		} else {
			RoboSandwich.cancelAll();
			state.getAddress().setSubThoroughfare(null);
			RoboSandwich.makeText(TaxiApplication.getContext(), R.string.please_fill_house_no, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.balloon)
	protected void onShowNearbyClick() {
		mapController.fetchNearbyForCurrentLocation();
	}

	@Override
	public void validateBooking() {
		// For a pickup, a stored default destination fills an empty destination before the pickup
		// is compared with it.
		applyDefaultToAddressIfNeeded();
		Address designatedAddress = AddressUtils.convertGoogleAddressToModelAddress(state.getAddress());
		// Refused if the field is set and is not FROM, or if the picked address equals the
		// destination (compareTo gives 0). Otherwise the address goes into the field, field
		// becomes null and the booking process starts.
		if ((field != null && field != SearchField.FROM) || (designatedAddress.compareTo(state.getBooking().getTo()) == 0)) {
			croutonManager.showCrouton(Style.ALERT, getActivity().getString(R.string.from_to_error));
		} else {
			state.getBooking().setAddressField(field == null ? SearchField.FROM : field, designatedAddress);
			field = null;
			bookingProcessController.beginProcess();
			mapController.inBooking(true);
		}
	}

	private void applyDefaultToAddressIfNeeded() {
		if (field == null || field == SearchField.FROM) {
			AddressDAO defaultToAddress = AddressDAO.getDefaultTo();
			if (defaultToAddress != null && state.getBooking().getTo() == null) {
				state.getBooking().setTo(AddressUtils.convertAddressDAOToModelAddress(defaultToAddress));
			}
		}
	}

	@Override
	public void saveAddress() {
		// Writes the address into the edited field, then returns to BookingFragment with the
		// booking and the details flag, popping the back stack.
		state.getBooking().setAddressField(field, AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));
		Bundle bundle = new Bundle();
		bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, state.getBooking());
		bundle.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
		((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingFragment(), bundle, BookingFragment.BOOKING_TAG);
	}

	@Override
	public void setDefaultFromAddress() {
		// Requires previousFragmentState, set only when the arguments carried the business booker
		// state key.
		previousFragmentState.putSerializable(Address.ADDRESS_KEY, AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));
		Bundle bundle = new Bundle();
		bundle.putBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY, previousFragmentState);
		((IOpenFragment) getActivity()).openFragmentWithBundle(new BusinessBookerFragment(), bundle, BusinessBookerFragment.BUSINESS_BOOKER_TAG);
	}

	@Override
	public void uiChangeHandler(boolean shouldBeEnabled) {
		// Re-checks the book button after enabling, so enabling the UI cannot enable booking for
		// an invalid address.
		setUIEnabled(shouldBeEnabled);
		handleBookButtonAvailability();
	}

	@Override
	public void buttonTapped() {
	}

	@Override
	public void fetchNearbyFor(LatLng location) {
		NearbyPlacesDialogFragment nearbyPlacesDialogFragment = new NearbyPlacesDialogFragment();
		// The dialog gets this fragment as listener and the field's bounds validator through its
		// start arguments.
		nearbyPlacesDialogFragment.setArguments(NearbyPlacesDialogFragment.getStartArguments(location, this, (OutOfBoundsForFieldValidator) getAddressValidator(), getFragmentManager()));
		nearbyPlacesDialogFragment.show(getFragmentManager(), NearbyPlacesDialogFragment.TAG);
	}

	@Override
	public void placeDetailsFailed(String message) {
		croutonManager.showCrouton(Style.ALERT, message);
	}

	@Override
	public void placeDetailsSucceeded(android.location.Address address) {
		// Place details count as a chosen address, so city and street validation is turned off and
		// any present address enables booking.
		setDisableCityAndStreetValidation(true);
		handleAddressUpdate(address);
		LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
		mapController.replaceLocationMarker(position);
		mapController.animateToLocation(position, false);
	}

	@Override
	public void searchBegan() {
		// The search spinner and the clear icon take turns in the same spot while a search runs.
		searchProgressBar.setVisibility(View.VISIBLE);
		searchClearIv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void searchFinished() {
		searchProgressBar.setVisibility(View.INVISIBLE);
		searchClearIv.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToast() {
		RoboSandwich.makeText(getActivity(), R.string.no_results_found, RoboSandwichStyle.INFO).show();
	}

	private void networkOperationPending() {
		progressBarPb.progressiveStart();
	}

	private void networkOperationDone() {
		progressBarPb.progressiveStop();
		mapController.inBooking(false);
	}

	private void setUIEnabled(boolean isEnabled) {
		mapController.setUIEnabled(isEnabled);
		bookBtn.setEnabled(isEnabled);
		house_number_et.setEnabled(isEnabled);
		// The progress bar shows only while the UI is disabled.
		progressBarPb.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
		myLocation_ib.setEnabled(isEnabled);
		markerLocation_ib.setEnabled(isEnabled);
		show_more_ib.setEnabled(isEnabled);
		searchBox_et.setEnabled(isEnabled);
	}

	/**
	 * No address disables booking. With validation on, the address must pass the geocoder
	 * validator and no crouton may be showing; e.g. a valid address with a crouton visible leaves
	 * the button disabled. With validation off, any address enables it.
	 */
	private void handleBookButtonAvailability() {
		if (state.getAddress() != null) {
			if (!state.isDisableCityAndStreetValidation()) {
				Validator validGeocoderResultValidator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.GEOCODER_ADDRESS);
				bookBtn.setEnabled(validGeocoderResultValidator.isValid(state.getAddress()) && !croutonManager.isCroutonDisplayed());
			} else {
				bookBtn.setEnabled(true);
			}
		} else {
			bookBtn.setEnabled(false);
		}
	}

	@Override
	public void onActionDown() {
		// The touch is stored in state so a recreated view skips the touch wrapper, and the map
		// helper is told as well.
		state.setMapTouched(true);
		mapViewLifecycleHelper.setMapTouched(state.isMapTouched());
	}
}
