/*
 * Edits the Business Booker profile settings: turning the mode on or off, the phone number, the
 * password, the default pickup address and several feature switches. onCreateView first loads the
 * stored preferences into the views and then lays any state bundle passed in arguments or saved
 * state over them, and onViewCreated enables views to match the mode switch. Three switches write
 * to preferences as soon as they change, while the phone, password, address and mode are kept only
 * in the fragment until the save menu action validates and persists them. The mode switch and the
 * password dialog work together: checking opens the dialog, and its callbacks either enable the
 * form or uncheck the switch.
 */
package com.alrenix.taxi.profile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.db.BookingDatabaseHelper;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnApplicationModeChanged;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.dialog.ChangePasswordDialog.ChangePasswordListener;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch.OnCheckedChangedListener;
import com.alrenix.taxi.profile.validation.IInputValidator;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import java.util.Objects;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Fragment used for Business Booker configuration.
 */
public class BusinessBookerFragment extends BasicFragment implements IOnBackButtonPressed,
        ChangePasswordListener {

    /**
     * Fragment tag built from the canonical class name, for example
     * "com.alrenix.taxi.profile.fragment.BusinessBookerFragment_TAG".
     */
    public static final String BUSINESS_BOOKER_TAG = BusinessBookerFragment.class.getCanonicalName()
            + "_TAG";
    /**
     * Key of the nested bundle holding the form state; onCreateView looks for it in both the
     * arguments and the saved state.
     */
    public static final String BB_FRAGMENTS_STATE_KEY = BusinessBookerFragment.class
            .getCanonicalName() + "FRAGMENTS_STATE";

    /**
     * These keys are used only inside the nested state bundle, never at its top level.
     */
    private static final String PHONE_KEY = BusinessBookerFragment.class.getCanonicalName()
            + "PHONE";
    private static final String PASSWORD_KEY = BusinessBookerFragment.class.getCanonicalName()
            + "PASSWORD_KEY";
    private static final String BB_STATE_KEY = BusinessBookerFragment.class.getCanonicalName()
            + "BB_STATE_KEY";
    
    /**
     * Shared store for every Business Booker setting this fragment reads at startup and writes
     * from listeners or save().
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    protected BookingDetailView fromBdv;

    protected ProfileDeactivatableEditText phonePet;

    protected ProfileViewSwitch businessBookerToggleS;

    protected ProfileViewSwitch mandatoryDestinationToggleS;

    protected ProfileViewSwitch defaultPhoneToggleS;

    protected TextView defaultPhoneDescriptionTv;

    protected ProfileViewSwitch notesToggleS;

    protected ProfileViewButton vehiclePreferencesBtn;

    protected ProfileViewButton changePasswordBtn;

    /**
     * Pending password: loaded from preferences, replaced by onPasswordSet, and written back only
     * by save().
     */
    private String password;
    /**
     * Selected pickup address shown in fromBdv; it is null until a default is found or a state
     * bundle supplies one.
     */
    private Address address;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the save action from profile_menu would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflating through a clone of the inflater wrapped in AppTheme styles the layout with
        // that theme whatever the host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_business_booker, container, false);

        ButterKnife.inject(this, view);

        // Order matters: views must be injected before initViews and the validators touch them,
        // and preferences are applied before any restored state so the restored values win.
        initViews();
        initValidation();
        applyPassword();
        applyDefaultAddresses();
        businessBookerToggleS.setChecked(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());
        mandatoryDestinationToggleS.setChecked(taxiSharedPreferences
                .getBusinessBookerMandatoryDestination());
        defaultPhoneToggleS.setChecked(taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled());
        notesToggleS.setChecked(taxiSharedPreferences.getBusinessBookerNotesEnabled());

        // Arguments take precedence: if arguments exist but lack the state key, savedInstanceState
        // is not consulted at all.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        if (bundle != null && bundle.containsKey(BB_FRAGMENTS_STATE_KEY)) {
            bundle = bundle.getBundle(BB_FRAGMENTS_STATE_KEY);
            if (bundle != null) {
                restoreState(bundle);
                restoreViewsState(bundle);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is overridden two lines below by setViewEnabledState, which also takes the mode
        // switch into account.
        phonePet.setEnabled(taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled());
        // Called here as well because restoreState may have replaced the address after
        // applyDefaultAddresses showed the default.
        setAddressField(this.address);
        setViewEnabledState(businessBookerToggleS.isChecked());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle fragmentsState = new Bundle();
        // phonePet is guarded because onDetach clears the view references.
        if (phonePet != null) {
            fragmentsState.putBundle(PHONE_KEY, phonePet.getState());
        }
        // The password may be null here; restoreState then reads null back.
        fragmentsState.putString(PASSWORD_KEY, this.password);
        fragmentsState.putBoolean(BB_STATE_KEY, businessBookerToggleS.isChecked());
        fragmentsState.putSerializable(Address.ADDRESS_KEY, this.address);
        outState.putBundle(BB_FRAGMENTS_STATE_KEY, fragmentsState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Validation is switched on each time the fragment starts, but only if the default phone
        // option is enabled.
        enableValidation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only on resume, so the setChecked calls made while building the
        // view run before any of these listeners is installed.
        mandatoryDestinationToggleS.setOnCheckedChangedListener(new MandatoryDestinationListener());
        defaultPhoneToggleS.setOnCheckedChangedListener(new DefaultPhoneListener());
        notesToggleS.setOnCheckedChangedListener(new NotesListener());
        businessBookerToggleS.setOnCheckedChangedListener(new BusinessBookerModeListener(this));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the views so the detached fragment no longer holds them.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Keys missing from the bundle come back as null, which clears the field.
        address = (Address) savedInstanceState.getSerializable(Address.ADDRESS_KEY);
        password = savedInstanceState.getString(PASSWORD_KEY);
    }

    private void restoreViewsState(Bundle savedInstanceState) {
        // The mode switch is set from the bundle, overriding the value read from preferences a few
        // lines earlier.
        phonePet.restoreState(savedInstanceState.getBundle(PHONE_KEY));
        businessBookerToggleS.setChecked(savedInstanceState.getBoolean(BB_STATE_KEY));
    }

    private void initViews() {
        // Set default for phone
        if (TextUtils.isEmpty(taxiSharedPreferences.getBusinessBookerPhone())) {
            AccountDAO currAccount = AccountDAO.getCurrentAccount();
            if (!AccountDAO.isDefaultAccount(currAccount)) {
                phonePet.setContent(currAccount.phone);
            }
        } else {
            phonePet.setContent(taxiSharedPreferences.getBusinessBookerPhone());
        }
        defaultPhoneDescriptionTv.setText(getString(R.string.business_booker_default_phone_description)
                + " " + Objects.toString(taxiSharedPreferences.getBusinessBookerPhone(), ""));
        // AppConfigurationManager decides here whether these views are shown, so the visibility
        // check below must come after it.
        AppConfigurationManager.configureDestinationMandatorySwitch(getActivity(), mandatoryDestinationToggleS);
        AppConfigurationManager.configureVehiclePreferencesView(getActivity(), vehiclePreferencesBtn);
        if (vehiclePreferencesBtn.getVisibility() == View.VISIBLE) {
        	updateVehiclePreferencesDescription();
        }
    }

    private void setViewEnabledState(final boolean enabled) {
        fromBdv.setEnabled(enabled);
        mandatoryDestinationToggleS.setEnabled(enabled);
        defaultPhoneToggleS.setEnabled(enabled);
        notesToggleS.setEnabled(enabled);
        // The phone field needs both conditions: with the mode enabled but the default phone
        // switch off, it stays disabled.
        phonePet.setEnabled(enabled && defaultPhoneToggleS.isChecked());
        changePasswordBtn.setEnabled(enabled);
        vehiclePreferencesBtn.setEnabled(enabled);
    }
    
    private void updateVehiclePreferencesDescription() {
    	vehiclePreferencesBtn.getDescriptionNameTv().setVisibility(View.VISIBLE);
    	vehiclePreferencesBtn.getDescriptionNameTv().setText(
    			taxiSharedPreferences.getVehiclePreferencesEnabled() ? R.string.enabled
    					: R.string.disabled);
    }

    private void initValidation() {
        phonePet.setValidator(ValidatorFactory.phoneUkValidator(getActivity()));
    }

    private void enableValidation(final boolean enabled) {
        // When the default phone option is off this does nothing, leaving the validator's state
        // unchanged.
        if (taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled()) {
            phonePet.setValidationEnabled(enabled);
        }
    }

    private boolean validateFrom() {
        IInputValidator validator = ValidatorFactory.defaultValidator();
        // A missing address is passed to the validator as null rather than as text.
        boolean isValid = validator.validate(address == null ? null : address.toString());
        String error = isValid ? null : validator.getErrorMessage(TaxiApplication.getContext());
        fromBdv.setError(error);
        return isValid;
    }

    private boolean validateAllFields() {
        // It is not using AND operator on purpose!
        // We need to validate every field, so there are
        // error messages in every pet if it is necessary
        return validateFrom() & phonePet.validate();
    }

    private void applyPassword() {
        password = taxiSharedPreferences.getBusinessBookerPassword();
    }

    private void applyDefaultAddresses() {
        // A default is loaded only when no address is set yet; restoreState runs later and can
        // still replace it.
        if (address == null) {
            AddressDAO from = AddressDAO.getDefaultFrom();
            if (from != null) {
                address = AddressUtils.convertAddressDAOToModelAddress(from);
                setAddressField(address);
            }
        }
    }

    public void onFromClick() {
        startMapSearch();
    }

    public void onChangePasswordButtonClick() {
        // The true flag marks this as a password change, so cancelling keeps the mode switch as it
        // is (see onPasswordCancelled).
        DialogFactory.showChangeOrSetUpPasswordDialog(this, true, getFragmentManager());
    }
    
    public void onVehiclePreferencesButtonClick() {
        ((IOpenFragment) getActivity()).openFragmentWithBundle(new VehiclePreferencesFragment(), 
        		null, VehiclePreferencesFragment.VEHICLE_PREFERENCES_TAG);
    }

    private void save() {
        // On a failed validation nothing is persisted; the error messages stay on the fields.
        if (!validateAllFields()) {
            return;
        }

        taxiSharedPreferences.setBusinessBookerPhone(phonePet.toString());
        // In normal mode this stored password is cleared again further down.
        taxiSharedPreferences.setBusinessBookerPassword(password);
        defaultPhoneDescriptionTv.setText(getString(R.string.business_booker_default_phone_description)
                + " " + taxiSharedPreferences.getBusinessBookerPhone());

        // The application mode is taken from the switch only now; toggling it beforehand only
        // changes which views are enabled.
        final ApplicationMode applicationMode = businessBookerToggleS.isChecked() ?
                ApplicationMode.BUSINESS_BOOKER: ApplicationMode.NORMAL;
        changeApplicationMode(applicationMode);

        if (applicationMode == ApplicationMode.BUSINESS_BOOKER) {
            // Enabling the mode drops the default destination and stores the chosen pickup as the
            // default.
            AddressDAO.clearDefaultTo();
            saveDefaultFromAddress();
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.business_booker_save_successful,
                    RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
        } else {
            taxiSharedPreferences.setBusinessBookerPassword(null);
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.business_booker_disabled,
                    RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean hasOwnBackButtonTask() {
        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new ProfileFragment(),
                null, ProfileFragment.PROFILE_TAG);
        return true;
    }

    private void saveDefaultFromAddress() {
        // The address is matched against the database first, so an existing row is flagged as
        // default instead of a new one being built.
        AddressDAO fromDao = BookingDatabaseHelper
                .fetchFromDBIfExists(BookingDatabaseHelper.transformAddressToDAO(address));
        fromDao.setIsDefaultFrom(true);
        BookingDatabaseHelper.saveAddress(fromDao, true);
    }

    private void changeApplicationMode(final ApplicationMode applicationMode) {
        // The mode is stored in preferences before the activity is told, so anything the activity
        // reads from preferences already holds the new mode.
        taxiSharedPreferences.setApplicationMode(applicationMode);
        ((IOnApplicationModeChanged) getActivity()).changeApplicationMode(applicationMode);
    }

    private void setAddressField(final Address defaultAddress) {
        // With no address the field shows the tap_to_select prompt.
        final String addressText = defaultAddress == null ? getString(R.string.tap_to_select)
                : defaultAddress.toString();
        fromBdv.setContentText(addressText);
    }

    private void startMapSearch() {
        // Packs the keys restoreState and restoreViewsState read, nested under
        // BB_FRAGMENTS_STATE_KEY, so a bundle passed back with that key can rebuild the form.
        Bundle fragmentState = new Bundle();
        fragmentState.putBundle(PHONE_KEY, phonePet.getState());
        fragmentState.putString(PASSWORD_KEY, password);
        fragmentState.putBoolean(BB_STATE_KEY, businessBookerToggleS.isChecked());

        Bundle arguments = new Bundle();
        arguments.putBundle(BB_FRAGMENTS_STATE_KEY, fragmentState);
        // These tell the search screen to fill the pickup field and to treat the result as the
        // default pickup.
        arguments.putString(SearchField.FIELD_KEY, SearchField.FROM.toString());
        arguments.putString(ActionType.ACTION_TYPE_KEY, ActionType.ACTION_SET_DEFAULT_FROM.toString());

        arguments.putSerializable(Address.ADDRESS_KEY, address);

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(),
                arguments,
                SearchMapFragment.SEARCH_MAP_TAG);
    }

    @Override
    public void onPasswordSet(final String defaultPassword) {
        // A password from either dialog enables the whole form.
        password = defaultPassword;
        setViewEnabledState(true);
    }

    @Override
    public void onPasswordCancelled(final boolean isChangePasswordState) {
        // Only the setup dialog, opened when the mode switch is checked, undoes the switch on
        // cancel; cancelling a password change leaves it on.
        if (!isChangePasswordState) {
            businessBookerToggleS.setChecked(false);
        }
    }

    /**
     * Holds the fragment as the dialog's listener, so the dialog's outcome comes back through
     * onPasswordSet or onPasswordCancelled.
     */
    private class BusinessBookerModeListener implements OnCheckedChangedListener {

        private final ChangePasswordListener changePasswordListener;

        private BusinessBookerModeListener(ChangePasswordListener changePasswordListener) {
            this.changePasswordListener = changePasswordListener;
        }

        @Override
        public void onCheckedChanged(final boolean isChecked) {
            if (isChecked) {
                // The views are not enabled here; that waits for onPasswordSet.
                DialogFactory.showChangeOrSetUpPasswordDialog(changePasswordListener, false,
                        getFragmentManager());
            } else {
                setViewEnabledState(false);
            }
        }

    }

    private class NotesListener implements OnCheckedChangedListener {

        @Override
        public void onCheckedChanged(final boolean isChecked) {
            taxiSharedPreferences.setBusinessBookerNotesEnabled(isChecked);
        }

    }

    private class DefaultPhoneListener implements OnCheckedChangedListener {

        @Override
        public void onCheckedChanged(final boolean isChecked) {
            // Acts only when the value differs from the stored one, so a repeated event with the
            // same state is ignored.
            if (taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled() != isChecked) {
                taxiSharedPreferences.setBusinessBookerDefaultPhoneEnabled(isChecked);
                phonePet.setEnabled(isChecked);
                phonePet.setValidationEnabled(isChecked);
            }
        }
    }

    private class MandatoryDestinationListener implements OnCheckedChangedListener {

        @Override
        public void onCheckedChanged(final boolean isChecked) {
            // Writes only when the stored value differs from the new state.
            if (taxiSharedPreferences.getBusinessBookerMandatoryDestination() != isChecked) {
                taxiSharedPreferences.setBusinessBookerMandatoryDestination(isChecked);
            }
        }
    }

}
