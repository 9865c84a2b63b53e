/*
 * Fragment for editing a taxi account's name, number, reference and password and for verifying it
 * through a RoboSpice request. On first creation the fields load from the current AccountDAO, and
 * after recreation they load from the saved bundle. The save item or verify link validates the
 * fields and starts the request, whose listener calls the onVerification methods here to drive the
 * progress bar and UI enabling. The isVerifying flag marks a pending request; it is saved in the
 * bundle and lets onResume re-attach to that request. The SpiceManager runs from onAttach to
 * onDetach and the views from onCreateView to onDestroyView.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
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
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.PasswordMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.dialog.DeleteAccountDialog;
import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.profile.spice.listener.VerifyAccountSpiceRequestListener;
import com.alrenix.taxi.profile.spice.request.VerifyAccountSpiceRequest;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class AccountFragment extends BasicFragment implements DeleteAccountDialog.DeleteAccountListener, IVerifyAccountListener
{
    public static final String TAG = AccountFragment.class.getCanonicalName() + "_TAG";

    /**
     * Every key has the canonical class name as its prefix so it cannot clash with other entries
     * in the same bundle.
     */
    private static final String IS_VERIFYING_KEY = AccountFragment.class.getCanonicalName() + "IS_VERIFYING";
    private static final String ACCOUNT_KEY = AccountFragment.class.getCanonicalName() + "ACCOUNT";
    private static final String ACCOUNT_NUMBER_KEY = AccountFragment.class.getCanonicalName() + "ACCOUNT_NUMBER";
    private static final String ACCOUNT_REFERENCE_KEY = AccountFragment.class.getCanonicalName() + "ACCOUNT_REFERENCE";
    private static final String PASSWORD_KEY = AccountFragment.class.getCanonicalName() + "PASSWORD";

    @InjectView(R.id.progress_pb)
    protected SmoothProgressBar progressBarPb;

    @InjectView(R.id.account_name_pet)
    protected ProfileEditText account_pet;

    @InjectView(R.id.account_number_pet)
    protected ProfileEditText accountNumberPet;

    @InjectView(R.id.account_reference_pet)
    protected ProfileEditText accountReferencePet;

    @InjectView(R.id.account_password_pet)
    protected ProfileEditText password_pet;

    @InjectView(R.id.account_remember_password_toggle_s)
    protected ProfileViewSwitch accountRememberPasswordToggleS;

    @InjectView(R.id.verify_tv)
    protected TextView verifyTheAccountTv;

    @InjectView(R.id.delete_account_tv)
    protected TextView deleteAccountTv;

    /**
     * Uses an uncached service, so results are kept in no cache and each call goes to the network.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * Kept so setUIEnabled can toggle the save item; stays null until onCreateOptionsMenu has run.
     */
    private Menu menu;
    private boolean isVerifying = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After recreation the request may still be running; the UI stays disabled and a new
        // listener replaces the one bound to the old instance.
        if (isVerifying)
        {
            setUIEnabled(false);
            spiceManager.addListenerIfPending(VerifyAccount2Result.class, VerifyAccountSpiceRequest.REQUEST_KEY,
                    new VerifyAccountSpiceRequestListener(this));
        }

        // Set on every resume, after the switch has been given its initial value in initViews, so
        // loading that value does not count as a user change.
        accountRememberPasswordToggleS.setOnCheckedChangedListener(new SavePasswordListener());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Started with the activity so requests exist only while the fragment is attached;
        // onDetach asks it to stop.
        spiceManager.start(getActivity());
    }

    @Override
    public void onDetach()
    {
        spiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating through a wrapper applies AppTheme to this layout whatever theme the host
        // activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.inject(this, view);
        // Must follow inject, since both helpers use the injected fields.
        initViews();
        initValidation();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The fields are stored through their toString form, the same form fillAccountDetails
        // writes into the account.
        outState.putBoolean(IS_VERIFYING_KEY, isVerifying);
        outState.putString(ACCOUNT_KEY, account_pet.toString());
        outState.putString(ACCOUNT_NUMBER_KEY, accountNumberPet.toString());
        outState.putString(ACCOUNT_REFERENCE_KEY, accountReferencePet.toString());
        outState.putString(PASSWORD_KEY, password_pet.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views already exist; saved input takes priority
        // over the stored account.
        if (savedInstanceState != null)
        {
            restoreViewsState(savedInstanceState);
        }
        else
        {
            initializeAccountViews();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
        this.menu = menu;

        // The menu can be built after onResume has disabled the UI, so the save item is disabled
        // here as well while a request is pending.
        if (isVerifying)
        {
            menu.findItem(R.id.action_save).setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.action_save:
            {
                verifyAccount();
            }
            break;

            default:
            {
                handled = super.onOptionsItemSelected(item);
            }
            break;
        }

        return handled;
    }

    private void setUIEnabled(boolean enabled)
    {
        // Touches only the children of the root view; the root itself keeps its enabled state.
        enableDisableViewGroup((ViewGroup) getView(), enabled);

        if (menu != null)
        {
            menu.findItem(R.id.action_save).setEnabled(enabled);
        }
    }

    // Recursively enables or disables every child view of the given group.
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled)
    {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);

            // Nested groups are both disabled themselves and walked, so every view at any depth
            // gets the same state.
            if (view instanceof ViewGroup)
            {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    private void restoreViewsState(Bundle savedInstanceState)
    {
        isVerifying = savedInstanceState.getBoolean(IS_VERIFYING_KEY);
        account_pet.setContent(savedInstanceState.getString(ACCOUNT_KEY));
        accountNumberPet.setContent(savedInstanceState.getString(ACCOUNT_NUMBER_KEY));
        accountReferencePet.setContent(savedInstanceState.getString(ACCOUNT_REFERENCE_KEY));
        password_pet.setContent(savedInstanceState.getString(PASSWORD_KEY));
    }

    private void initViews()
    {
        // Reads the stored password mode before the listener is attached in onResume.
        accountRememberPasswordToggleS.setChecked(taxiSharedPreferences.getPasswordMode().isPasswordSaved());

        AccountDAO currentAccount = AccountDAO.getCurrentAccount();

        // The verify link shows only for an unverified account that has a stored password; the
        // delete link shows when any of name, number or password is non-empty.
        verifyTheAccountTv.setVisibility((!currentAccount.verified && !TextUtils.isEmpty(currentAccount.password)) ? View.VISIBLE : View.GONE);
        deleteAccountTv.setVisibility((!TextUtils.isEmpty(currentAccount.accountName)
                || !TextUtils.isEmpty(currentAccount.accountNumber)
                || !TextUtils.isEmpty(currentAccount.password)) ? View.VISIBLE : View.GONE);

        // Replaces any filters on the name field so typed letters become upper case.
        account_pet.getEditText().setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    private void updateView()
    {
        account_pet.setContent(AccountDAO.getCurrentAccount().accountName);

        // Called after successful verification, so there is nothing left to verify and the account
        // is kept.
        verifyTheAccountTv.setVisibility(View.GONE);
        deleteAccountTv.setVisibility(View.VISIBLE);
    }

    private void initValidation()
    {
        account_pet.setValidator(ValidatorFactory.accountValidator());
        accountNumberPet.setValidator(ValidatorFactory.accountValidator());
        password_pet.setValidator(ValidatorFactory.accountValidator());
    }

    private void initializeAccountViews()
    {
        AccountDAO currAccount = AccountDAO.getCurrentAccount();

        // A default account leaves the fields as they are; the password is filled in only when the
        // stored mode says passwords are saved.
        if (!AccountDAO.isDefaultAccount(currAccount))
        {
            account_pet.setContent(currAccount.accountName);
            accountNumberPet.setContent(currAccount.accountNumber);

            if (taxiSharedPreferences.getPasswordMode().isPasswordSaved())
            {
                password_pet.setContent(currAccount.password);
            }
        }
    }

    private void verifyAccount()
    {
        // The UI is disabled before validation, so a second tap cannot start another request; the
        // invalid branch enables it again.
        setUIEnabled(false);

        if (validateAllFields())
        {
            // A cache duration of ALWAYS_EXPIRED and a fixed request key let onResume find and re-join this
            // request after recreation.
            spiceManager.execute(new VerifyAccountSpiceRequest(fillAccountDetails()), VerifyAccountSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED,
                    new VerifyAccountSpiceRequestListener(this));
        }
        else
        {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.profile_save_failed, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
            setUIEnabled(true);
        }
    }

    private boolean validateAllFields()
    {
        // Either the name or the number is enough. If the name fails and the number passes, the
        // name's error is hidden. If both fail, the number's error is hidden and only the name's
        // remains.
        boolean valid = account_pet.validate();

        if (!valid)
        {
            valid = accountNumberPet.validate();

            if (valid)
            {
                account_pet.hideErrorMessage();
            }
            else
            {
                accountNumberPet.hideErrorMessage();
            }
        }

        // The non-short-circuit operator always validates the password, so its error shows even
        // when the first check already failed.
        valid &= password_pet.validate();
        return valid;
    }

    private AccountDAO fillAccountDetails()
    {
        // Writes the input into the current account object and returns it; reference is not copied
        // here.
        AccountDAO currentAccount = AccountDAO.getCurrentAccount();
        currentAccount.accountName = account_pet.toString();
        currentAccount.accountNumber = accountNumberPet.toString();
        currentAccount.password = password_pet.toString();

        return currentAccount;
    }

    private void saveAction()
    {
        // Persists whatever the fields hold at the moment, with no validation of its own.
        AccountDAO accountDAO = fillAccountDetails();
        accountDAO.save();

        savedSuccessfully();
    }

    private void savedSuccessfully()
    {
        setUIEnabled(true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Validation runs only between onStart and onStop, so programmatic setContent calls at
        // other times do not show errors.
        enableValidation(true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        enableValidation(false);
    }

    private void enableValidation(boolean enable)
    {
        account_pet.setValidationEnabled(enable);
        accountNumberPet.setValidationEnabled(enable);
        password_pet.setValidationEnabled(enable);
    }

    public void reevaluateTheAccount()
    {
        verifyAccount();
    }

    public void deleteTheAccount()
    {
        // This fragment is passed as the listener, so confirming the dialog calls accountDeleted.
        DialogFactory.showDeleteAccountDialog(this, getFragmentManager());
    }

    @Override
    public void onVerificationStarted()
    {
        networkOperationPending();
    }

    @Override
    public void onVerificationFailed(String message)
    {
        // After the error toast the links are recomputed and the entered details are still written
        // to the database through saveAction.
        RoboSandwich.makeText(TaxiApplication.getContext(), message, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();

        initViews();
        networkOperationDone();
        saveAction();
    }

    @Override
    public void onRequestNotFound()
    {
        // Called when no request is pending on re-attach; it only clears the busy state and saves
        // nothing.
        networkOperationDone();
        savedSuccessfully();
    }

    @Override
    public void onVerificationSucceeded(String message)
    {
        RoboSandwich.makeText(TaxiApplication.getContext(), message, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();

        this.updateView();
        networkOperationDone();
        savedSuccessfully();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void networkOperationPending()
    {
        // Set before any UI change so a state save during the request records it as pending.
        isVerifying = true;
        progressBarPb.setVisibility(View.VISIBLE);
        progressBarPb.progressiveStart();
        setUIEnabled(false);
    }

    private void networkOperationDone()
    {
        progressBarPb.progressiveStop();
        progressBarPb.setVisibility(View.GONE);
        // Cleared together with hiding the progress bar so a later resume does not try to
        // re-attach.
        isVerifying = false;
        setUIEnabled(true);
    }

    @Override
    public void accountDeleted()
    {
        // Validation is off while the fields are cleared and reloaded, so emptied fields show no
        // errors.
        enableValidation(false);
        AccountDAO currentAccount = AccountDAO.getCurrentAccount();
        // The new record drops the account name, number and both passwords and keeps email, full
        // name, phone and callback from the current account.
        AccountDAO newAccount = new AccountDAO();
        newAccount.accountName = null;
        newAccount.accountNumber = null;
        newAccount.password = null;
        newAccount.webservicePassword = null;
        newAccount.email = currentAccount.email;
        newAccount.fullName = currentAccount.fullName;
        newAccount.phone = currentAccount.phone;
        newAccount.callback = currentAccount.callback;
        newAccount.save();

        // Forgetting the memorized password makes a later switch change treat the password as not
        // memorized.
        PasswordManager.setPasswordMemorized(false);
        initializeAccountViews();
        initViews();
        enableValidation(true);

        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.account_was_deleted, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
    }

    private class SavePasswordListener implements ProfileViewSwitch.OnCheckedChangedListener
    {
        @Override
        public void onCheckedChanged(boolean checked)
        {
            PasswordMode currentPasswordMode = taxiSharedPreferences.getPasswordMode();

            // Runs on every switch change, whichever way it was flipped: in unsaved mode with no
            // memorized password, the stored password is cleared and the account marked
            // unverified, so it has to be verified again.
            if (currentPasswordMode == PasswordMode.UNSAVED
                    && !PasswordManager.isPasswordMemorized())
            {
                AccountDAO account = AccountDAO.getCurrentAccount();
                account.verified = false;
                account.password = "";
                account.save();

                RoboSandwich.makeText(TaxiApplication.getContext(), R.string.verify_your_account, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
            }

            // The mode changes only when it disagrees with the switch; for example, a mode
            // reporting not saved and the switch turned on stores switchMode(), while a matching
            // callback changes nothing.
            if (currentPasswordMode.isPasswordSaved() != checked)
            {
                taxiSharedPreferences.setPasswordMode(currentPasswordMode.switchMode());
            }
        }
    }
}
