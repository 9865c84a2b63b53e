/*
 * Shows and edits the user's profile and saves it as the current account. Views are bound in
 * onCreateView and filled in onActivityCreated, either from saved instance state or from the
 * current AccountDAO; the switch listeners are attached in onResume. Saving from the menu disables
 * the UI, validates the three text fields and stores a new AccountDAO. When a verified account's
 * e-mail changes, a verification request runs through the SpiceManager started in onAttach, and
 * the IVerifyAccountListener callbacks re-enable the UI. The isVerifying flag survives recreation
 * and makes onResume reattach to the pending request.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.profile.spice.listener.VerifyAccountSpiceRequestListener;
import com.alrenix.taxi.profile.spice.request.VerifyAccountSpiceRequest;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class ProfileFragment extends BasicFragment implements IVerifyAccountListener {

    /**
     * Keys are built from the canonical class name so they stay distinct from other entries in a
     * shared Bundle or fragment manager.
     */
    public static final String PROFILE_TAG = ProfileFragment.class.getCanonicalName() + "_tag";

    public static final String FRAGMENTS_STATE_KEY = ProfileFragment.class.getCanonicalName() + "_FRAGMENTS_STATE";

    /**
     * These private keys name entries of the nested Bundle stored under FRAGMENTS_STATE_KEY, so
     * they only need to be unique inside that Bundle.
     */
    private static final String IS_VERIFYING_KEY = ProfileFragment.class.getCanonicalName() + "IS_VERIFYING";

    private static final String NAME_KEY = ProfileFragment.class.getCanonicalName() + "NAME";

    private static final String PHONE_KEY = ProfileFragment.class.getCanonicalName() + "PHONE";

    private static final String EMAIL_KEY = ProfileFragment.class.getCanonicalName() + "EMAIL";

    private static final String CALLBACK_KEY = ProfileFragment.class.getCanonicalName() + "CALLBACK";

    /**
     * Started in onAttach and told to stop in onDetach, so requests are executed only while the
     * fragment is attached.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * True from onVerificationStarted until networkOperationDone. It is saved with the instance
     * state, so a recreated fragment keeps its UI disabled and reattaches to the pending request.
     */
    private boolean isVerifying = false;

    @InjectView(R.id.progress_pb)
    protected SmoothProgressBar progressBarPb;

    @InjectView(R.id.profile_name_pet)
    protected ProfileEditText name_pet;

    @InjectView(R.id.profile_phone_pet)
    protected ProfileEditText phone_pet;

    @InjectView(R.id.profile_email_pet)
    protected ProfileEditText email_pet;

    @InjectView(R.id.profile_booking_toggle_s)
    protected ProfileViewSwitch booking_toggle_s;

    @InjectView(R.id.profile_callback_bdv)
    protected BookingDetailView callback_bdv;

    @InjectView(R.id.location_selector_toggle_s)
    protected ProfileViewSwitch location_selector_switch_s;

    @InjectView(R.id.account_button)
    protected ProfileViewButton account_btn;

    @InjectView(R.id.account_separator_bs)
    protected BookingSeparator account_separator_bs;

    @InjectView(R.id.business_booker_button)
    protected ProfileViewButton business_booker_btn;

    @InjectView(R.id.business_separator_bs)
    protected BookingSeparator business_separator_bs;

    @InjectView(R.id.settings_separator_bs)
    protected BookingSeparator settings_separator_bs;

    /**
     * Kept from onCreateOptionsMenu so setUIEnabled can toggle the save item; it stays null until
     * the menu is created.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is not invoked and the save action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a clone bound to AppTheme makes the layout use that theme, whatever
        // theme the host activity has.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.fragment_profile, container, false);

        ButterKnife.inject(this, view);

        // initViews sets defaults such as the NONE callback text; onActivityCreated runs later and
        // overwrites them with restored or stored values.
        initViews();

        initValidation();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the injected view fields so the fragment, which can outlive its view on the back
        // stack, keeps no views of the destroyed hierarchy.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved Bundle without the state key (the view did not exist when state was saved) is
        // treated like a fresh start and reloaded from the database.
        if(savedInstanceState != null && savedInstanceState.containsKey(FRAGMENTS_STATE_KEY))
            restoreViewsState(savedInstanceState.getBundle(FRAGMENTS_STATE_KEY));
        else
            extractDataFromDB();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // State is written only while the views exist (the profile is on screen, not under another
        // fragment on the back stack); otherwise a restore falls back to the database values.
        if(getView() != null) {
            Bundle fragmentsState = new Bundle();
            fragmentsState.putBoolean(IS_VERIFYING_KEY, isVerifying);
            fragmentsState.putBundle(NAME_KEY, name_pet.getState());
            fragmentsState.putBundle(PHONE_KEY, phone_pet.getState());
            fragmentsState.putBundle(EMAIL_KEY, email_pet.getState());
            fragmentsState.putString(CALLBACK_KEY, callback_bdv.getContentText());
            outState.putBundle(FRAGMENTS_STATE_KEY, fragmentsState);
        }
    }

    private void restoreViewsState(Bundle savedInstanceState) {
        // The flag is restored before onResume reads it, so a verification that was running before
        // recreation leaves the UI disabled.
        isVerifying = savedInstanceState.getBoolean(IS_VERIFYING_KEY);
        name_pet.restoreState(savedInstanceState.getBundle(NAME_KEY));
        phone_pet.restoreState(savedInstanceState.getBundle(PHONE_KEY));
        email_pet.restoreState(savedInstanceState.getBundle(EMAIL_KEY));
        callback_bdv.setContentText(savedInstanceState.getString(CALLBACK_KEY));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Validation runs only between onStart and onStop, so field checks do not fire while the
        // screen is not shown.
        enableValidation(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        enableValidation(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupChildViews();

        // addListenerIfPending attaches a fresh listener to the request stored under REQUEST_KEY.
        // This lets a recreated fragment receive the result of a verification started by its
        // previous instance.
        if(isVerifying) {
            setUIEnabled(false);
            spiceManager.addListenerIfPending(VerifyAccount2Result.class, VerifyAccountSpiceRequest.REQUEST_KEY,
                                              new VerifyAccountSpiceRequestListener(this));
        }
    }

    private void setupChildViews() {
        // Listeners are attached only here, so the setChecked calls made earlier in initViews run
        // while no listener is present.
        booking_toggle_s.setOnCheckedChangedListener(new BookingModeListener());
        location_selector_switch_s.setOnCheckedChangedListener(new LocationSelectorListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        spiceManager.start(getActivity());
    }

    @Override
    public void onDetach() {
        // Stops the manager started in onAttach; the next attach starts it again.
        spiceManager.shouldStop();

        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.profile_menu, menu);
        this.menu = menu;

        // The menu can be created while a verification is pending, and setUIEnabled cannot reach
        // the save item before the menu exists, so it starts disabled here.
        if(isVerifying)
            menu.findItem(R.id.action_save).setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;

        switch(item.getItemId()) {
            case R.id.action_save:
                saveProfileInformation();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    private boolean saveProfileInformation() {
        boolean value = true;

        // The UI is disabled before validation. Each branch below must enable it again, either
        // directly or through the verification callbacks.
        setUIEnabled(false);

        if(validateAll())
            saveAction();
        else {
            // Failed validation shows an error, re-enables the UI and returns false without saving
            // anything.
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.profile_save_failed, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
            setUIEnabled(true);
            value = false;
        }

        return value;
    }

    private void initViews() {
        // The text starts as NONE and is replaced by the stored or restored callback in
        // onActivityCreated.
        callback_bdv.setSpinnerData(CallbackOption.enabledOptions(TaxiApplication.getContext()));
        callback_bdv.setItemSelectedListener(new CallbackListener());
        callback_bdv.setContentText(CallbackOption.NONE.name());

        AppConfigurationManager.configureBookingSwitch(getActivity(), booking_toggle_s);

        // In business booker mode, the booking switch and the separator tied to it are hidden.
        if(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            booking_toggle_s.setVisibility(View.GONE);
            settings_separator_bs.setVisibility(View.GONE);
        }

        // Switch states mirror the stored modes through toggleCheckedState, the same mapping the
        // switch listeners compare against.
        booking_toggle_s.setChecked(taxiSharedPreferences.getBookingMode().toggleCheckedState());
        location_selector_switch_s.setChecked(taxiSharedPreferences.getLocationSelectionMode().toggleCheckedState());

        if(AppConfigurationManager.isAccountEnabled(getActivity())) {
            account_btn.setVisibility(View.VISIBLE);
            updateAccountName();
            account_separator_bs.setVisibility(View.VISIBLE);
        }

        if(AppConfigurationManager.isBusinessBookerAvailable(getActivity())) {
            business_booker_btn.setVisibility(View.VISIBLE);
            business_separator_bs.setVisibility(View.VISIBLE);
            updateBusinessBookerDescription();
        }
    }

    private void updateAccountName() {
        AccountDAO accountDAO = AccountDAO.getCurrentAccount();

        // Only a verified account shows its account name under the button.
        if(accountDAO.verified) {
            account_btn.getDescriptionNameTv().setVisibility(View.VISIBLE);
            account_btn.getDescriptionNameTv().setText(accountDAO.accountName);
        }
    }

    private void updateBusinessBookerDescription() {
        business_booker_btn.getDescriptionNameTv().setVisibility(View.VISIBLE);
        business_booker_btn.getDescriptionNameTv().setText(taxiSharedPreferences.getApplicationMode() ==
                ApplicationMode.BUSINESS_BOOKER ? R.string.enabled : R.string.disabled);
    }

    private void initValidation() {
        name_pet.setValidator(ValidatorFactory.nameValidator());
        email_pet.setValidator(ValidatorFactory.emailValidator());
        phone_pet.setValidator(ValidatorFactory.phoneUkValidator(getActivity()));
    }

    private void enableValidation(boolean enabled) {
        name_pet.setValidationEnabled(enabled);
        email_pet.setValidationEnabled(enabled);
        phone_pet.setValidationEnabled(enabled);
    }

    private boolean validateAll() {
        // Uses & rather than && so all three validators run and each invalid field reports its own
        // error. With &&, a bad name would hide an e-mail error.
        return (name_pet.validate() & email_pet.validate() & phone_pet.validate());
    }

    private void extractDataFromDB() {
        AccountDAO accountDAO = AccountDAO.getCurrentAccount();

        // The default account leaves the text fields untouched, but its callback value is still
        // shown.
        if(!AccountDAO.isDefaultAccount(accountDAO)) {
            name_pet.setContent(accountDAO.fullName);
            phone_pet.setContent(accountDAO.phone);
            email_pet.setContent(accountDAO.email);
        }

        callback_bdv.setContentText(accountDAO.callback);
    }

    private void saveAction() {
        // The current account is read before newAccount.save(), so the e-mail comparison below
        // uses the value stored before this save.
        AccountDAO oldAccount = AccountDAO.getCurrentAccount();
        AccountDAO newAccount = fillAccountDaoWithProfileInformation();

        newAccount.save();

        // A changed e-mail on a verified account starts verification, and the UI stays disabled
        // until a callback runs networkOperationDone. Otherwise the save finishes at once.
        if(oldAccount.verified && !oldAccount.email.equals(newAccount.email))
            reevaluateTheAccount(newAccount);
        else
            savedSuccessfully();
    }

    private void reevaluateTheAccount(AccountDAO accountDAO) {
        // ALWAYS_EXPIRED ignores any cached result; the fixed REQUEST_KEY is what onResume uses to
        // find this request again.
        spiceManager.execute(new VerifyAccountSpiceRequest(accountDAO), VerifyAccountSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED,
                new VerifyAccountSpiceRequestListener(this));
    }

    private void savedSuccessfully() {
        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.profile_save_successful, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();

        setUIEnabled(true);
    }

    private AccountDAO fillAccountDaoWithProfileInformation() {
        // Only name, phone, e-mail and callback come from the screen. Verification state, account
        // name and number, and both passwords are copied from the current account, so a profile
        // save keeps them.
        AccountDAO oldAccount = AccountDAO.getCurrentAccount();
        AccountDAO accountDAO = new AccountDAO();

        accountDAO.fullName = name_pet.toString();
        accountDAO.phone = phone_pet.toString();
        accountDAO.email = email_pet.toString();
        accountDAO.callback = callback_bdv.getContentText();

        accountDAO.verified = oldAccount.verified;
        accountDAO.webservicePassword = oldAccount.webservicePassword;
        accountDAO.accountName = oldAccount.accountName;
        accountDAO.accountNumber = oldAccount.accountNumber;
        accountDAO.password = oldAccount.password;

        return accountDAO;
    }

    private class LocationSelectorListener implements ProfileViewSwitch.OnCheckedChangedListener {
        @Override
        public void onCheckedChanged(boolean checked) {
            // The preference is switched only when it disagrees with the switch. If the stored
            // mode maps to checked, an event with true does nothing and one with false calls
            // switchMode once.
            LocationSelectionModeFactory.Type currentValue = taxiSharedPreferences.getLocationSelectionMode();

            if(currentValue.toggleCheckedState() != checked)
                taxiSharedPreferences.setLocationSelectionMode(currentValue.switchMode());
        }
    }

    private class BookingModeListener implements ProfileViewSwitch.OnCheckedChangedListener {
        @Override
        public void onCheckedChanged(boolean checked) {
            // The same comparison as the location listener, so repeated events with an unchanged
            // state never flip the booking mode twice.
            BookingMode currentMode = taxiSharedPreferences.getBookingMode();

            if(currentMode.toggleCheckedState() != checked)
                taxiSharedPreferences.setBookingMode(currentMode.switchMode());
        }
    }

    /**
     * Saves the chosen callback option to the current account right away, independent of the save
     * action.
     */
    private class CallbackListener implements BookingDetailView.ItemSelectedListener {
        @Override
        public void itemSelected(String item) {
            AccountDAO accountDAO = AccountDAO.getCurrentAccount();
            accountDAO.callback = item;
            accountDAO.save();
        }
    }

    private void setUIEnabled(boolean enabled) {
        // Expects the fragment's view to exist; the root itself is left as is and only its
        // descendants change.
        enableDisableViewGroup((ViewGroup)this.getView(), enabled);

        // menu is null until onCreateOptionsMenu runs, and in that case only the views change.
        if(menu != null)
            menu.findItem(R.id.action_save).setEnabled(enabled);
    }

    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();

        // Depth first: each child is set, then its own children, so nested layouts are reached at
        // any depth.
        for(int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);

            if(view instanceof ViewGroup)
                enableDisableViewGroup((ViewGroup)view, enabled);
        }
    }

    @OnClick(R.id.footer_rl)
    public void onFooterClick() {
        // The dialog shown depends on the current application mode.
        DialogFactory.callDialog(getFragmentManager(), taxiSharedPreferences.getApplicationMode());
    }

    @OnClick(R.id.account_button)
    public void onAccountButtonClick() {
        // Navigation is blocked until the entered e-mail has been saved; the cast requires the
        // host activity to implement IOpenFragment.
        if(proceedToNextFragment())
            ((IOpenFragment)getActivity()).openFragmentWithBundle(new AccountFragment(), null, AccountFragment.TAG);
    }

    @OnClick(R.id.business_booker_button)
    public void onBusinessBookerButtonClick() {
        if(proceedToNextFragment())
            ((IOpenFragment)getActivity()).openFragmentWithBundle(new BusinessBookerFragment(), null, BusinessBookerFragment.BUSINESS_BOOKER_TAG);
    }

    // Leaving is only allowed when the entered e-mail matches the stored one
    private boolean proceedToNextFragment() {
        // An empty field blocks leaving even when the stored e-mail is empty too.
        boolean value = true;
        String emailFromDB = AccountDAO.getCurrentAccount().email;

        if(TextUtils.isEmpty(email_pet.toString()) || !email_pet.toString().equals(emailFromDB)) {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.save_changes, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
            value = false;
        }

        return value;
    }

    /*****************************************************************/
    /***               Methods which handle results                ***/
    /*****************************************************************/

    @Override
    public void onRequestNotFound() {
        // Handled like a finished verification: progress stops, isVerifying clears and the UI is
        // enabled again.
        networkOperationDone();
    }

    @Override
    public void onVerificationStarted() {
        // Enters the busy state: the progress bar runs, the views and the save item are disabled,
        // and isVerifying is set.
        networkOperationPending();
    }

    @Override
    public void onVerificationFailed(String message) {
        // The busy state ends before the failure message is shown, so the user can edit and save
        // again.
        networkOperationDone();

        RoboSandwich.makeText(TaxiApplication.getContext(), message, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerificationSucceeded(String message) {
        networkOperationDone();
    }

    private void networkOperationPending() {
        // Set first so that onSaveInstanceState, if it runs from here on, records the pending
        // verification.
        isVerifying = true;

        progressBarPb.setVisibility(View.VISIBLE);
        progressBarPb.progressiveStart();

        setUIEnabled(false);
    }

    private void networkOperationDone() {
        // The animation is stopped before the bar is hidden, and isVerifying is cleared so a later
        // save or recreation starts idle.
        progressBarPb.progressiveStop();
        progressBarPb.setVisibility(View.GONE);
        isVerifying = false;

        setUIEnabled(true);

        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.profile_save_successful, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
    }
}
