/*
 * Hosts the taxi booking form. It builds a Booking from arguments or saved state and shows its
 * fields in BookingDetailView rows. Taps open dialogs, map search, favourites or a contacts
 * lookup, and their results come back through the listener methods and are written through
 * DetailedBookingController. A booking runs validateData, then startBookACabProcess, then
 * BookingProcessController, whose callbacks toggle isBooking and the progress bar. The two
 * SpiceManagers start in onAttach and stop in onDetach, and requests still pending are re-attached
 * in onResume from the saved flags. The inner BusinessBookerManager adds passenger fields, their
 * validation, row reordering and the blinking prompts when the application mode enables business
 * booking.
 */
package com.alrenix.taxi.booking.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;
import com.alrenix.taxi.booking.contact.ContactAddressRequestPipeline;
import com.alrenix.taxi.booking.contact.ContactAddressRetriever;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.DetailedBookingController;
import com.alrenix.taxi.booking.controller.PaymentTypeSelector;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.DateTimeDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.SearchDialog;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.core.ui.contract.ISeparatorActionTriggeredListener;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BookingFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener,
		CroutonManager.CroutonTapListener, DateTimeDialog.OnDateTimeSetListener,
		FillPhoneNumberDialog.FillPhoneNumberListener, SearchDialog.SearchDialogListener, IBookRequestListener,
		IPreferencesRequestListener, IAddressListener {

	public static final String BOOKING_TAG = BookingFragment.class.getCanonicalName() + "_tag";
	public static final String IS_DETAILS_VISIBLE_KEY = BookingFragment.class.getCanonicalName() + "_isDetailsVisible";
	private static final String IS_BOOKING_PERSISTENCE_KEY = BookingFragment.class.getCanonicalName() + "_isBookingPersistence";
	private static final String IS_UPDATING_CONTACT_ADDRESS = BookingFragment.class.getCanonicalName() + "_isUpdatingContactAddress";
	/**
	 * This key is built from SearchMapFragment's name, not this class's. Changing it breaks
	 * restoring the contact pipeline state from bundles saved under the old key.
	 */
	private static final String CONTACT_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName() + "_contactPersistence";
	private static final int DETAILS_ANIMATION_TIME = 400;

	/**
	 * Used for the vehicle preference fetch and the contact address pipeline.
	 */
	private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
	/**
	 * Booking requests go through this cached manager. That lets onResume re-attach to a pending
	 * booking and lets onRequestNotFound read a finished result back by
	 * BookSpiceRequest.REQUEST_KEY.
	 */
	private final SpiceManager bookingSpiceManager = new SpiceManager(CachedSpiceService.class);
	private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
	private BusinessBookerManager businessBookerManager;
	private BookingProcessController bookingProcessController;
	private ContactAddressRequestPipeline contactAddressRequestPipeline;
	private ContactAddressRetriever addressRetriever;
	private CroutonManager croutonManager;
	private Booking booking;
	private DetailedBookingController controller;
	private String formatString;
	/**
	 * True from onBookingOperationStarted until success, failure or request-not-found. It is saved
	 * in onSaveInstanceState so onResume can re-attach to the running request.
	 */
	private boolean isBooking = false;
	/**
	 * Set when a contacts lookup starts. It is cleared by setAddress, displayErrorMessage or an
	 * activity result the retriever does not handle.
	 */
	private boolean isUpdatingContactAddress = false;
	/**
	 * False while the expand or collapse animation runs, so onDetailsClick ignores taps until the
	 * height animation ends.
	 */
	private boolean isDetailsAnimationFinished = true;
	private boolean isDetailsVisible = false;

	@InjectView(R.id.when_bdv)
	protected BookingDetailView whenBdv;

	@InjectView(R.id.to_bdv)
	protected BookingDetailView toBdv;

	@InjectView(R.id.from_bdv)
	protected BookingDetailView fromBdv;

	@InjectView(R.id.via_bdv)
	protected BookingDetailView viaBdv;

	@InjectView(R.id.notes_bdv)
	protected BookingDetailView notesBdv;

	@InjectView(R.id.vehicle_pref_bdv)
	protected BookingDetailView vehiclePrefBdv;

	@InjectView(R.id.payment_bdv)
	protected BookingDetailView paymentBdv;

	@InjectView(R.id.progress_pb)
	protected SmoothProgressBar progressBarPb;

	@InjectView(R.id.progress_details_pb)
	protected SmoothProgressBar progressDetailsPb;

	@InjectView(R.id.details_ll)
	protected LinearLayout detailsLl;

	@InjectView(R.id.details_bs)
	protected BookingSeparator detailsBs;

	@InjectView(R.id.profile_name_pet)
	protected ProfileDeactivatableEditText name_pet;

	@InjectView(R.id.profile_phone_pet)
	protected ProfileDeactivatableEditText phone_pet;

	@InjectView(R.id.profile_email_pet)
	protected ProfileDeactivatableEditText email_pet;

	/**
	 * Not injected because the layout may lack it. It stays null then, and every use checks for
	 * null.
	 */
	protected Button bookBtn;

	/**
	 * Kept from onCreateOptionsMenu so setUIEnabled and the blink animation can reach the book
	 * action view. It is null until the menu is created.
	 */
	private Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than with the view because onStop, onViewCreated and
		// onCreateOptionsMenu all use it.
		croutonManager = new CroutonManager(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating through a wrapper themed with AppTheme applies that theme to the form whatever
		// the host activity's theme is.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
		View rootView = themedInflater.inflate(R.layout.fragment_booking, container, false);
		ButterKnife.inject(this, rootView);
		// The arrow of the details separator toggles the details like a tap on the separator.
		detailsBs.setISeparatorActionTriggeredListener(new ISeparatorActionTriggeredListener() {
			@Override
			public void actionTriggered() {
				onDetailsClick();
			}
		});
		bookBtn = (Button) rootView.findViewById(R.id.book_btn);
		if (bookBtn != null) {
			bookBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateData();
				}
			});
		}
		// Must be constructed after ButterKnife.inject, because its constructor, in business mode,
		// already touches the injected passenger fields and rows.
		businessBookerManager = new BusinessBookerManager();
		// In business mode the Via row moves to the top of the details section. The To row is then
		// inserted above it unless a destination is mandatory. Both use index 0, so the details
		// begin with To, then Via. A mandatory To row stays in the main section, where the
		// required-field animation highlights it.
		if (businessBookerManager.isBusinessBookerEnabled()) {
			((ViewGroup) viaBdv.getParent()).removeView(viaBdv);
			detailsLl.addView(viaBdv, 0);
			if (!businessBookerManager.getBusinessBookerMandatoryDestination()) {
				((ViewGroup) toBdv.getParent()).removeView(toBdv);
				detailsLl.addView(toBdv, 0);
			}
		}
		contactAddressRequestPipeline = new ContactAddressRequestPipeline(spiceManager, this, getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));
		addressRetriever = new ContactAddressRetriever(this, contactAddressRequestPipeline);
		setHasOptionsMenu(true);
		formatString = getActivity().getString(R.string.whenDateTimeFormat);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Details visibility is read from arguments first; a saved state below overrides it.
			isDetailsVisible = bundle.getBoolean(IS_DETAILS_VISIBLE_KEY);
		}
		// Only built when absent, so a fragment instance that keeps its Booking across view
		// recreation does not reload it from the bundles.
		if (booking == null) {
			booking = Booking.getInstance(getActivity(), bundle, savedInstanceState);
		}
		controller = new DetailedBookingController(booking, this);
		if (savedInstanceState != null) {
			isBooking = savedInstanceState.getBoolean(IS_BOOKING_PERSISTENCE_KEY);
			isUpdatingContactAddress = savedInstanceState.getBoolean(IS_UPDATING_CONTACT_ADDRESS);
			isDetailsVisible = savedInstanceState.getBoolean(IS_DETAILS_VISIBLE_KEY);
			contactAddressRequestPipeline.onRestoreInstance(savedInstanceState.getBundle(CONTACT_PERSISTENCE_KEY));
		}
		// Restores the collapsed or expanded details state without animation.
		detailsLl.setVisibility(!isDetailsVisible ? View.GONE : View.VISIBLE);
		vehiclePrefBdv.setVisibility(!AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences) ? View.GONE : View.VISIBLE);
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		croutonManager.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		applyDefaultAddressesOnViewCreated();
		// Created in onViewCreated, after booking exists, with the simplified process type; this
		// fragment serves as both of its listeners.
		bookingProcessController = new BookingProcessController(booking, ProcessType.SIMPLIFIED, getFragmentManager(), bookingSpiceManager, this, this);
		croutonManager.restoreCroutonState(savedInstanceState);
		businessBookerManager.startRequiredFieldAnimation();
	}

	private void showAccountWarning() {
		AccountDAO account = AccountDAO.getCurrentAccount();
		// Warns only for an account that has a name but is not verified.
		if (!account.verified && !TextUtils.isEmpty(account.accountName)) {
			croutonManager.showCrouton(Style.INFO, getResources().getString(R.string.verify_your_account_go_to_profile));
		}
	}

	private void applyDefaultAddressesOnViewCreated() {
		// Defaults apply only on a fresh start. When opened with arguments, such as on return from
		// search, the passed booking keeps its addresses.
		if (getArguments() == null) {
			applyDefaultAddresses();
		}
	}

	private void applyDefaultAddresses() {
		AddressDAO from = AddressDAO.getDefaultFrom();
		// A default fills a field only while booking has none there, so a chosen address is never
		// overwritten.
		if (from != null && booking.getFrom() == null) {
			controller.setFrom(AddressUtils.convertAddressDAOToModelAddress(from));
		}
		AddressDAO to = AddressDAO.getDefaultTo();
		if (to != null && booking.getTo() == null) {
			controller.setTo(AddressUtils.convertAddressDAOToModelAddress(to));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		croutonManager.onResume();
		// The rows are refreshed from booking on every resume, which picks up changes made while
		// another screen was in front.
		setupChildViews();
		showAccountWarning();
		notesBdv.updateCurrentCount();
		// Re-attaches to requests that were still running when the fragment was paused or
		// recreated, and disables the form until they report back.
		if (isBooking) {
			networkOperationPending();
			bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY, new BookSpiceRequestListener(this));
		}
		if (isUpdatingContactAddress) {
			networkOperationPending();
			contactAddressRequestPipeline.addListenersIfPending();
		}
	}

	@Override
	public void onDetach() {
		// Pairs with start in onAttach, so the managers run only while the fragment is attached.
		spiceManager.shouldStop();
		bookingSpiceManager.shouldStop();
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		spiceManager.start(getActivity());
		bookingSpiceManager.start(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.detailed_booking, menu);
		MenuItem item = menu.findItem(R.id.action_book);
		if (item != null && booking != null) {
			// The book action uses a custom view so it can be disabled and animated like bookBtn.
			// Both trigger the same validateData.
			item.setActionView(R.layout.actionbar_book_btn);
			View menuBookBtn = item.getActionView();
			menuBookBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateData();
				}
			});
			// Booking is blocked while a booking or contacts lookup is running, or while a crouton
			// is shown. A crouton tap clears the form through buttonTapped.
			boolean enabled = !(isBooking || croutonManager.isCroutonDisplayed() || isUpdatingContactAddress);
			menuBookBtn.setEnabled(enabled);
			if (bookBtn != null) {
				bookBtn.setEnabled(enabled);
			}
		}
		this.menu = menu;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passenger data and notes exist only in the views, so they are copied into booking before
		// it is parceled.
		booking.setPassengerContact(businessBookerManager.getPassengerData());
		if (notesBdv != null) {
			booking.setNotes(notesBdv.getContentText());
		}
		if (contactAddressRequestPipeline != null) {
			outState.putBundle(CONTACT_PERSISTENCE_KEY, contactAddressRequestPipeline.getSaveInstanceStateBundle());
		}
		croutonManager.saveCroutonState(outState);
		outState.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
		outState.putBoolean(IS_BOOKING_PERSISTENCE_KEY, isBooking);
		outState.putBoolean(IS_UPDATING_CONTACT_ADDRESS, isUpdatingContactAddress);
		outState.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
	}

	public void setFieldText(SearchField searchField, Address address) {
		// A null address shows the tap_to_select prompt. Fields other than From, To and Via are
		// ignored.
		String placeName = address == null ? getString(R.string.tap_to_select) : address.toString();
		switch (searchField) {
			case FROM:
				fromBdv.setContentText(placeName);
				break;
			case TO:
				toBdv.setContentText(placeName);
				break;
			case VIA:
				viaBdv.setContentText(placeName);
				break;
			default:
				break;
		}
	}

	public void setWhenText(DateTime dateTime) {
		// A null time means an immediate booking and shows the "Now" string. Otherwise the time is
		// printed with the pattern loaded from R.string.whenDateTimeFormat in onCreateView.
		if (dateTime != null) {
			DateTimeFormatter dtf = DateTimeFormat.forPattern(formatString);
			whenBdv.setContentText(dtf.print(dateTime));
		} else {
			whenBdv.setContentText(getActivity().getString(R.string.Now));
		}
	}

	private void setupChildViews() {
		if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
			// The listener is removed while the spinner is refilled and its selection restored, so
			// any selection callback fired during the refill does not reach booking. It is
			// attached again afterwards.
			vehiclePrefBdv.setItemSelectedListener(null);
			if (booking.getPreferences() == null) {
				// Starts from the local preferences_list resource. Fetched entries are later
				// appended after it.
				booking.setPreferences(getResources().getStringArray(R.array.preferences_list));
			}
			vehiclePrefBdv.setSpinnerData(booking.getPreferences());
			if (booking.getCurrentPreference() != null) {
				vehiclePrefBdv.setContentText(booking.getCurrentPreference());
			}
			vehiclePrefBdv.setItemSelectedListener(new PreferencesListener());
		}
		PaymentType paymentType = booking.getPaymentMethodAsEnum();
		// An unset payment method takes the default from PaymentTypeSelector before the row is
		// filled.
		if (paymentType == PaymentType.UNSET) {
			booking.setPaymentMethod(PaymentTypeSelector.selectPaymentType());
		}
		if (!businessBookerManager.isBusinessBookerEnabled()) {
			// The extended payment list is offered only when the default payment type is ACCOUNT.
			// In business mode the payment row is hidden.
			if (PaymentTypeSelector.selectPaymentType() == PaymentType.ACCOUNT) {
				paymentBdv.setSpinnerData(getResources().getStringArray(R.array.payment_list_extended));
			} else {
				paymentBdv.setSpinnerData(getResources().getStringArray(R.array.payment_list));
			}
			paymentBdv.setItemSelectedListener(new PaymentListener());
			paymentBdv.setContentText(booking.getPaymentMethod());
		} else {
			paymentBdv.setVisibility(View.GONE);
		}
		notesBdv.setContentText(booking.getNotes());
		// The limit depends on the account's callback option and is reapplied on each resume.
		notesBdv.setEditTextLengthConstraint(obtainCorrectNotesLength());
		businessBookerManager.setPassengerFields();
		setWhenText(booking.getWhen());
		setFieldText(SearchField.FROM, booking.getFrom());
		setFieldText(SearchField.TO, booking.getTo());
		setFieldText(SearchField.VIA, booking.getVia());
	}

	private int obtainCorrectNotesLength() {
		AccountDAO account = AccountDAO.getCurrentAccount();
		// valueOf requires account.callback to match an enum constant name exactly. Otherwise it
		// throws, and a null name throws as well.
		CallbackOption callbackOption = CallbackOption.valueOf(account.callback);
		final int maxLength;
		switch (callbackOption) {
			case SMS:
			case CALL:
			case EMAIL:
				maxLength = BookingDetailView.SMS_CALL_NOTE_LENGTH;
				break;
			default:
				maxLength = BookingDetailView.DEFAULT_NOTE_LENGTH;
		}
		return maxLength;
	}

	private void getPreferences() {
		// Fetches only once per booking. onPreferencesFetched sets the flag, which stops the
		// fetched entries from being appended again.
		if (!booking.arePreferencesFetched()) {
			networkOperationPreferencesFetchPending();
			spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()), BookSpiceRequest.REQUEST_KEY,
					-1L, new PreferencesSpiceListener(this));
		}
	}

	private void validateData() {
		// Without business mode, only the booking is validated. In business mode, the
		// non-short-circuit & runs the passenger checks and the booking validator together, so
		// every invalid field shows its error at once.
		boolean businessBookerEnabled = businessBookerManager.isBusinessBookerEnabled();
		Validator validator = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, getResources());
		if (!businessBookerEnabled && validator.isValid(booking, new BookingUIValidatorListener())) {
			startBookACabProcess();
		} else if ((businessBookerManager.validateAll() & businessBookerEnabled & validator.isValid(booking, new BookingUIValidatorListener()))) {
			// With a default phone allowed and the phone left empty, the user is asked first. The
			// dialog answers through proceedWithBookingProcess or fillPhoneNumber.
			if (businessBookerManager.shouldShowFillPhoneNumberDialog()) {
				DialogFactory.showFillPhoneNumberDialog(this, getFragmentManager());
			} else {
				booking.setPassengerContact(businessBookerManager.getPassengerData());
				startBookACabProcess();
			}
		}
	}

	private void startBookACabProcess() {
		// Notes live in the row's text, so they are copied into booking before the process starts.
		booking.setNotes(notesBdv.getContentText());
		bookingProcessController.beginProcess();
	}

	@Override
	public void setPasswordAndBookACab(String password) {
		bookingProcessController.setPasswordAndBookACab(password);
	}

	@Override
	public void bookingConfirmed() {
		bookingProcessController.bookingConfirmed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The retriever gets the first chance at the result. Any result it does not handle is
		// treated as the end of a contacts lookup, so the form is re-enabled before the default
		// handling.
		boolean handled = addressRetriever.processResult(requestCode, resultCode, data);
		if (!handled) {
			setUIEnabled(true);
			isUpdatingContactAddress = false;
			networkOperationDone();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void dateTimeSet(DateTime outcome) {
		booking.setWhen(outcome);
		controller.setWhen(outcome);
	}

	@Override
	public void searchMethodChosen(SearchOption searchOption, SearchField searchField) {
		switch (searchOption) {
			case CLEAR:
				controller.setAddressField(searchField, null);
				break;
			case CONTACTS:
				// The form stays disabled until the lookup ends in setAddress, displayErrorMessage
				// or an unhandled activity result.
				isUpdatingContactAddress = true;
				networkOperationPending();
				addressRetriever.queryContactApplication(searchField);
				break;
			case SEARCH:
				startMapSearch(searchField, booking.getAddressField(searchField));
				break;
			case FAVOURITES:
				startFavouriteForAddress(searchField);
				break;
		}
	}

	private void startMapSearch(SearchField searchField, Address address) {
		// The passenger data, notes and the whole booking are packed into the bundle so the search
		// screen can return them. The details state is also written into this fragment's own
		// arguments, so onCreateView restores it when this fragment's view is built again.
		booking.setPassengerContact(businessBookerManager.getPassengerData());
		booking.setNotes(notesBdv.getContentText());
		Bundle bundle = new Bundle();
		bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
		bundle.putString(SearchField.FIELD_KEY, searchField.toString());
		bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypBasedOnSearchField(searchField).toString());
		bundle.putSerializable(Address.ADDRESS_KEY, address);
		bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
		if (getArguments() != null) {
			getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
		}
		((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG);
	}

	private void startFavouriteForAddress(SearchField searchField) {
		// Same hand-over as startMapSearch, but without an action type or current address.
		booking.setPassengerContact(businessBookerManager.getPassengerData());
		booking.setNotes(notesBdv.getContentText());
		Bundle bundle = new Bundle();
		bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
		bundle.putString(SearchField.FIELD_KEY, searchField.toString());
		bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
		if (getArguments() != null) {
			getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
		}
		((IOpenFragment) getActivity()).openFragmentWithBundle(new FavouriteListFragment(), bundle, FavouriteListFragment.FAVOURITE_LIST_TAG);
	}

	@OnClick(R.id.when_bdv)
	public void onWhenClick() {
		DateTimeDialog dateTimeDialog = new DateTimeDialog();
		// The current time is passed in so the dialog can start from it. The result returns
		// through dateTimeSet.
		dateTimeDialog.setArguments(DateTimeDialog.getStartArguments(this, booking.getWhen()));
		dateTimeDialog.show(getFragmentManager(), "when_dialog");
	}

	@OnClick(R.id.from_bdv)
	public void onFromClick() {
		SearchDialog searchDialog = new SearchDialog();
		// All three address rows open the same SearchDialog for their field, and the choice
		// returns through searchMethodChosen.
		searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.FROM, businessBookerManager.getApplicationMode()));
		searchDialog.show(getFragmentManager(), "from_dialog");
	}

	@OnClick(R.id.to_bdv)
	public void onToClick() {
		SearchDialog searchDialog = new SearchDialog();
		searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.TO, businessBookerManager.getApplicationMode()));
		searchDialog.show(getFragmentManager(), "from_dialog");
	}

	@OnClick(R.id.via_bdv)
	public void onViaClick() {
		SearchDialog searchDialog = new SearchDialog();
		searchDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.VIA, businessBookerManager.getApplicationMode()));
		searchDialog.show(getFragmentManager(), "from_dialog");
	}

	@OnClick(R.id.details_bs)
	public void onDetailsClick() {
		if (isDetailsAnimationFinished) {
			// isShown checks that the details section is actually visible on screen. Vehicle
			// preferences are fetched only when the section opens.
			if (detailsLl.isShown()) {
				collapse();
			} else {
				if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
					getPreferences();
				}
				expand();
			}
		}
	}

	private void collapse() {
		// The arrow returns to 0 degrees for the collapsed state. The height shrinks from its
		// current value to 0, and the section is set to GONE only at the end.
		detailsBs.getActionIb().setRotation(0);
		ValueAnimator mAnimator = slideAnimator(detailsLl.getHeight(), 0);
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isDetailsAnimationFinished = false;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				detailsLl.setVisibility(View.GONE);
				isDetailsVisible = false;
				isDetailsAnimationFinished = true;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		mAnimator.start();
	}

	private void expand() {
		detailsBs.getActionIb().setRotation(180);
		// Measuring with UNSPECIFIED specs gives the section's natural height, even while it is
		// GONE. For example, a measured height of 480 px animates 0 to 480 over 400 ms.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		detailsLl.measure(widthSpec, heightSpec);
		ValueAnimator mAnimator = slideAnimator(0, detailsLl.getMeasuredHeight());
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// Made visible at the start so the growing height is seen. The arrow was already
				// turned 180 degrees to mark the expanded state.
				detailsLl.setVisibility(View.VISIBLE);
				isDetailsAnimationFinished = false;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				isDetailsVisible = true;
				isDetailsAnimationFinished = true;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		mAnimator.start();
	}

	private ValueAnimator slideAnimator(int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		// Every frame writes the animated value into the layout height and sets the params again,
		// so the parent lays the section out at the new height.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = detailsLl.getLayoutParams();
				layoutParams.height = value;
				detailsLl.setLayoutParams(layoutParams);
			}
		});
		animator.setDuration(DETAILS_ANIMATION_TIME);
		return animator;
	}

	@OnClick(R.id.footer_rl)
	public void onFooterClick() {
		// Opens the call dialog for the current application mode.
		DialogFactory.callDialog(getFragmentManager(), businessBookerManager.getApplicationMode());
	}

	@Override
	public void setAddress(SearchField field, Address address) {
		// Ends a contacts lookup with a result. The address goes through the controller for its
		// field, then the form is re-enabled.
		networkOperationDone();
		switch (field) {
			case FROM:
				controller.setFrom(address);
				break;
			case TO:
				controller.setTo(address);
				break;
			case VIA:
				controller.setVia(address);
				break;
		}
		setUIEnabled(true);
		isUpdatingContactAddress = false;
	}

	@Override
	public void displayErrorMessage(String message) {
		// Ends a contacts lookup with an error. The message is shown and the form is re-enabled,
		// as in setAddress.
		RoboSandwich.makeText(getActivity(), message, RoboSandwichStyle.NEGATIVE).show();
		networkOperationDone();
		setUIEnabled(true);
		isUpdatingContactAddress = false;
	}

	private void clearFields() {
		controller.setFrom(null);
		controller.setTo(null);
		// Runs after From and To are cleared, because applyDefaultAddresses fills only fields that
		// booking reports as null. The saved defaults therefore come back after a reset.
		applyDefaultAddresses();
		controller.setVia(null);
		controller.setWhen(null);
		controller.clearNotes();
		controller.clearPreferences();
		controller.clearProfile();
	}

	@Override
	public void onBookingOperationStarted() {
		isBooking = true;
		// Stops the book button blink, which onFinish would otherwise restart only when no booking
		// is running.
		businessBookerManager.stopAnimation();
		networkOperationPending();
	}

	@Override
	public void onBookingSucceeded(String jobId) {
		networkOperationDone();
		isBooking = false;
		croutonManager.showCrouton(Style.CONFIRM, getString(R.string.book_confirmation) + jobId);
		// A finished booking's result is dropped from the cache, so a later onResume or
		// onRequestNotFound cannot reuse it.
		bookingSpiceManager.removeAllDataFromCache();
	}

	@Override
	public void onBookingFailed(String error) {
		final String message;
		// An empty or null error falls back to the generic booking_failed text.
		if (TextUtils.isEmpty(error)) {
			message = getString(R.string.booking_failed);
		} else {
			message = error;
		}
		networkOperationDone();
		croutonManager.showCrouton(Style.ALERT, message);
		isBooking = false;
	}

	@Override
	public void onRequestNotFound() {
		if (isBooking) {
			// When a booking was in flight but no running request was found, its result is looked
			// up in the cache. After that the state is reset and the form cleared.
			bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY, 0L, new BookSpiceRequestListener(this));
		}
		networkOperationDone();
		isBooking = false;
		setUIEnabled(true);
		clearFields();
	}

	/**
	 * Disables the form and starts the top progress bar. networkOperationDone only stops the bar;
	 * re-enabling is left to setUIEnabled(true) in the callers.
	 */
	private void networkOperationPending() {
		setUIEnabled(false);
		progressBarPb.progressiveStart();
	}

	private void networkOperationDone() {
		progressBarPb.progressiveStop();
	}

	private void setUIEnabled(boolean isEnabled) {
		// Walks the whole view tree, so every nested child is switched, then the book action view
		// when the menu exists.
		enableDisableViewGroup((ViewGroup) getView(), isEnabled);
		if (menu != null) {
			MenuItem item = menu.findItem(R.id.action_book);
			if (item != null && item.getActionView() != null) {
				item.getActionView().setEnabled(isEnabled);
			}
		}
		// Runs after the blanket enable, so in business mode From is disabled again and the
		// passenger fields stay visible.
		businessBookerManager.manageUI();
		// The progress bar is visible exactly while the form is disabled.
		progressBarPb.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
	}

	private void enableDisableViewGroup(ViewGroup viewGroup, boolean isEnabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(isEnabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, isEnabled);
			}
		}
	}

	@Override
	public void onPreferencesFetched(String[] fetchedPreferences) {
		booking.setPreferencesFetched(true);
		// The fetched entries are appended after the current list. Fetching only once, guarded by
		// arePreferencesFetched, keeps them from being appended twice. Index 0 stays the local "no
		// preference" entry.
		booking.setPreferences(ArrayUtils.addAll(booking.getPreferences(), businessBookerManager.showSelectedPreferencesOnly(fetchedPreferences)));
		this.vehiclePrefBdv.setSpinnerData(booking.getPreferences());
		String currentPreference = booking.getCurrentPreference();
		// With no earlier choice, the row shows index 0, the local first entry.
		this.vehiclePrefBdv.setContentText(currentPreference == null ? booking.getPreferences()[0] : currentPreference);
		networkOperationPreferencesFetchDone();
	}

	@Override
	public void onPreferencesFetchFailed(String error) {
		croutonManager.showCrouton(Style.ALERT, error);
		networkOperationPreferencesFetchDone();
	}

	@Override
	public void onPreferencesRequestNotFound() {
		networkOperationPreferencesFetchDone();
	}

	private void networkOperationPreferencesFetchPending() {
		// The preference row is locked and its own progress bar shown during the fetch. Every
		// fetch callback ends with networkOperationPreferencesFetchDone.
		vehiclePrefBdv.setEnabled(false);
		progressDetailsPb.setVisibility(View.VISIBLE);
		progressDetailsPb.progressiveStart();
	}

	private void networkOperationPreferencesFetchDone() {
		vehiclePrefBdv.setEnabled(true);
		progressDetailsPb.progressiveStop();
		progressDetailsPb.setVisibility(View.GONE);
	}

	public void clearNotes() {
		notesBdv.setContentText("");
	}

	public void clearVehiclePreference() {
		// Index 0 is the local first entry, which PreferencesListener records as no preference.
		vehiclePrefBdv.setSpinnerSelection(0);
	}

	@Override
	public void uiChangeHandler(boolean isEnabled) {
		setUIEnabled(isEnabled);
	}

	@Override
	public void buttonTapped() {
		// Tapping the crouton starts a new booking form and highlights the required fields again.
		clearFields();
		businessBookerManager.restartRequiredFieldAnimation();
	}

	public void clearPassenger() {
		businessBookerManager.clearPassengerFields();
	}

	private class PreferencesListener implements BookingDetailView.ItemSelectedListener {
		@Override
		public void itemSelected(String item) {
			// Selections are recorded only after the fetched list is in place. The local first
			// entry clears the preference; any other entry becomes the current one.
			if (booking.isPreferencesFetched()) {
				if (!item.equals(getResources().getStringArray(R.array.preferences_list)[0])) {
					booking.setCurrentPreference(item);
				} else {
					booking.setCurrentPreference(null);
				}
			}
		}
	}

	private class PaymentListener implements BookingDetailView.ItemSelectedListener {
		@Override
		public void itemSelected(String item) {
			booking.setPaymentMethod(item);
		}

	}

	/**
	 * Routes validation errors to the matching rows. Fields other than From, To and Via are
	 * ignored.
	 */
	private class BookingUIValidatorListener implements ValidatorListener {
		@Override
		public void setTimeError(String errorMessage) {
			whenBdv.setError(errorMessage);
		}

		@Override
		public void setFieldError(SearchField field, String errorMessage) {
			switch (field) {
				case FROM:
					fromBdv.setError(errorMessage);
					break;
				case TO:
					toBdv.setError(errorMessage);
					break;
				case VIA:
					viaBdv.setError(errorMessage);
					break;
			}
		}

		@Override
		public void setPaymentError(String errorMessage) {
			paymentBdv.setError(errorMessage);
		}
	}

	@Override
	public void proceedWithBookingProcess() {
		booking.setPassengerContact(businessBookerManager.getPassengerData());
		startBookACabProcess();
	}

	@Override
	public void fillPhoneNumber() {
		phone_pet.requestFocus();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		businessBookerManager.stopAnimation();
	}

	private class BusinessBookerManager implements IOnRequiredViewAnimationFinished {

		private RequiredViewAnimationController requiredFieldAlertAnimation;
		/**
		 * Both options are read once, when the manager is built in onCreateView. A later change in
		 * preferences is not seen until the view is built again.
		 */
		private final boolean isDefaultPhoneEnabled = taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled();
		private final boolean isNotesEnabled = taxiSharedPreferences.getBusinessBookerNotesEnabled();
		private Animation animation;

		public BusinessBookerManager() {
			if (isBusinessBookerEnabled()) {
				manageUI();
				initValidation();
				enableValidation(true);
			}
		}

		private void clearPassengerFields() {
			if (isBusinessBookerEnabled()) {
				// Clears text and error state only in business mode, where the fields are shown.
				name_pet.getEditText().setText(null);
				name_pet.hideErrorMessage();
				phone_pet.getEditText().setText(null);
				phone_pet.hideErrorMessage();
				email_pet.getEditText().setText(null);
				email_pet.hideErrorMessage();
			}
		}

		private ApplicationMode getApplicationMode() {
			return taxiSharedPreferences.getApplicationMode();
		}

		private boolean getBusinessBookerMandatoryDestination() {
			// A destination counts as mandatory if either the app configuration or the business
			// booker preference requires it.
			return AppConfigurationManager.isDestinationMandatory(getResources()) || taxiSharedPreferences.getBusinessBookerMandatoryDestination();
		}

		private void enableValidation(boolean enable) {
			name_pet.setValidationEnabled(enable);
			email_pet.setValidationEnabled(enable);
			phone_pet.setValidationEnabled(enable);
		}

		private void setPassengerFields() {
			if (isBusinessBookerEnabled() && booking.getPassengerContact() != null) {
				PassengerContact contact = booking.getPassengerContact();
				name_pet.getEditText().setText(contact.getName());
				phone_pet.getEditText().setText(contact.getPhone());
				email_pet.getEditText().setText(contact.getEmail());
			}
		}

		private PassengerContact getPassengerData() {
			PassengerContact passengerContact = null;
			if (isBusinessBookerEnabled()) {
				passengerContact = new PassengerContact();
				// Built from each view's string form. The phone loses all whitespace, so "+48 600
				// 100 200" becomes "+48600100200". Outside business mode null is returned and
				// booking gets no passenger.
				passengerContact.setName(name_pet.toString().trim());
				passengerContact.setPhone(phone_pet.toString().replaceAll("\\s", ""));
				passengerContact.setEmail(email_pet.toString());
			}
			return passengerContact;
		}

		private void manageUI() {
			if (isBusinessBookerEnabled()) {
				name_pet.setVisibility(View.VISIBLE);
				phone_pet.setVisibility(View.VISIBLE);
				email_pet.setVisibility(View.VISIBLE);
				fromBdv.setEnabled(false);
				// With a default phone allowed, the phone hint marks the field as optional. Notes
				// are hidden unless enabled for business booking.
				if (isDefaultPhoneEnabled) {
					phone_pet.getEditText().setHint(getResources().getString(R.string.phone_optional));
				}
				if (!isNotesEnabled) {
					notesBdv.setVisibility(View.GONE);
				}
			}
		}

		private void startRequiredFieldAnimation() {
			if (isBusinessBookerEnabled()) {
				// The name is always highlighted. The phone is highlighted only when no default
				// phone is allowed, and To only when a destination is mandatory. This manager
				// receives onFinish when the highlight ends.
				ArrayList<IRequiredViewAnimation> requiredViews = new ArrayList<IRequiredViewAnimation>();
				requiredViews.add(name_pet);
				if (!isDefaultPhoneEnabled) {
					requiredViews.add(phone_pet);
				}
				if (getBusinessBookerMandatoryDestination()) {
					requiredViews.add(toBdv);
				}
				requiredFieldAlertAnimation = new RequiredViewAnimationController(getActivity(), requiredViews, this);
				requiredFieldAlertAnimation.startAnimation();
			}
		}

		private String[] showSelectedPreferencesOnly(String[] preferences) {
			// Fetched preferences are filtered only in business mode with vehicle preferences
			// enabled.
			if (isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()) {
				preferences = trimPreferenceList(preferences);
			}
			return preferences;
		}

		private String[] trimPreferenceList(String[] preferences) {
			// Removes each entry whose saved vehicle type, compared ignoring case, is unchecked.
			// Entries with no saved match are kept. For example, fetched Estate and Minibus, with
			// Minibus saved unchecked, gives only Estate. With no saved list the input is returned
			// unchanged.
			ArrayList<VehiclePreferencesResult> prefList = taxiSharedPreferences.getVehiclePreferencesList();
			if (prefList != null) {
				ArrayList<String> outputList = new ArrayList<String>(Arrays.asList(preferences));
				ArrayList<String> trimList = new ArrayList<String>();
				for (String outputItem : outputList) {
					for (VehiclePreferencesResult prefItem : prefList) {
						if (outputItem.equalsIgnoreCase(prefItem.getVehicleType())) {
							if (!prefItem.isChecked()) {
								trimList.add(outputItem);
								break;
							}
						}
					}
				}
				outputList.removeAll(trimList);
				preferences = outputList.toArray(new String[outputList.size()]);
			}
			return preferences;
		}

		private void restartRequiredFieldAnimation() {
			if (isBusinessBookerEnabled()) {
				// Depends on startRequiredFieldAnimation having created the controller in
				// onViewCreated.
				requiredFieldAlertAnimation.restartAnimation();
			}
		}

		private boolean shouldShowFillPhoneNumberDialog() {
			// True only when a default phone is allowed and the phone is left empty.
			return isDefaultPhoneEnabled ? TextUtils.isEmpty(phone_pet.toString()) : false;
		}

		private boolean validateAll() {
			// The & operator runs all three validations even after a failure, so each field shows
			// its own error.
			return name_pet.validate() & phone_pet.validate() & email_pet.validate();
		}

		private boolean isBusinessBookerEnabled() {
			return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
		}

		private void initValidation() {
			name_pet.setValidator(ValidatorFactory.nameValidator());
			// Email may be empty. Phone may be empty only when a default phone is allowed;
			// otherwise it must be a valid international number.
			email_pet.setValidator(ValidatorFactory.emailCanBeEmptyValidator());
			if (isDefaultPhoneEnabled) {
				phone_pet.setValidator(ValidatorFactory.phoneCanBeEmptyInternationalValidator(getActivity()));
			} else {
				phone_pet.setValidator(ValidatorFactory.phoneInternationalValidator(getActivity()));
			}
		}

		@Override
		public void onFinish() {
			// Two seconds after the required-field highlight ends, the book controls start
			// blinking, unless a booking is running by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isBooking) {
						animation = getAnimation();
						if (menu != null) {
							MenuItem item = menu.findItem(R.id.action_book);
							if (item != null && item.getActionView() != null) {
								// The same Animation object drives both the menu action view and
								// bookBtn, so cancelling it in stopAnimation stops both blinks.
								item.getActionView().startAnimation(animation);
							}
						}
						if (bookBtn != null) {
							bookBtn.setEnabled(true);
							bookBtn.startAnimation(animation);
						}
					}
				}
			}, 2000L);
		}

		private Animation getAnimation() {
			// Fades from opaque to transparent over 500 ms and back, repeating without end, so one
			// full blink takes 1 second.
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			return animation;
		}

		public void stopAnimation() {
			if (isBusinessBookerEnabled() && animation != null) {
				animation.cancel();
				// The blink also runs when the host never created the options menu, so the menu
				// may still be null here.
				if (menu != null) {
					MenuItem item = menu.findItem(R.id.action_book);
					if (item != null && item.getActionView() != null) {
						item.getActionView().clearAnimation();
					}
				}
			}
		}
	}
}
