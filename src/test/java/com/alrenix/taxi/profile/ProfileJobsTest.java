/*
 * Drives the profile area of MainActivity through its drawer and menu under Robolectric, with a
 * SOAP server and a maps server running for the whole class. startApp can save business-booker
 * mode and its password first, then binds the spice services, gives the device a location and
 * builds the activity. The helpers click only enabled views, type into ProfileEditText fields,
 * press the save menu item, and read the app's custom toasts and dialog fragments by tag, idling
 * the main looper after each action. Lockout timing uses Joda-Time's clock offset, which
 * resetClock puts back after every test.
 */
package com.alrenix.taxi.profile;

import static com.alrenix.taxi.AppHost.idle;
import static com.alrenix.taxi.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.IdleActivity;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.dialog.ChangePasswordDialog;
import com.alrenix.taxi.profile.dialog.DeleteAccountDialog;
import com.alrenix.taxi.profile.fragment.AccountFragment;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.profile.fragment.VehiclePreferencesFragment;
import com.alrenix.taxi.profile.spice.listener.VerifyAccountSpiceRequestListener;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.exception.RequestCancelledException;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.maps.MapsServer;
import standin.soap.TaxiSoapServer;

/**
 * The profile area's jobs from the drawer of MainActivity, against the SOAP and maps stand-ins, on
 * a device in Brighton (AppHost). Business-booker mode, where a job needs it on, is set as a saved
 * setting before the start (turning it on from the screen is its own job).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private static TaxiSoapServer soap;
    private static MapsServer maps;
    /**
     * Kept so recreate can rebuild the activity; main is fetched again each time, since the old
     * instance is gone.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        soap = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
        maps = new MapsServer().start(MapsServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        soap.stop();
        maps.stop();
    }

    @After
    public void resetClock() {
        // The lockout test shifts Joda-Time's clock, and without this reset the offset would carry
        // into the next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private void startApp(boolean businessBooker) {
        // Mode and password are saved before the activity is built, so MainActivity starts in
        // business-booker mode with secret as the gate password.
        if (businessBooker) {
            TaxiSharedPreferences prefs = new TaxiSharedPreferences();
            prefs.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
            prefs.setBusinessBookerPassword("secret");
        }
        AppHost.bindSpiceServices();
        // The map search in businessBookerModeIsSetUpAndTurnedOff turns this position into a
        // street address through the maps server.
        AppHost.giveLocation(AppHost.LATITUDE, AppHost.LONGITUDE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** As on a rotation: the activity and its fragments are rebuilt from their saved state. */
    private void recreate() {
        controller.recreate();
        main = controller.get();
        idle();
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T> T view(int id) {
        // Unchecked cast to whatever type the caller assigns; a wrong target type fails with
        // ClassCastException at the call site.
        return (T) main.findViewById(id);
    }

    /** A tap: only on an enabled view, as a user's would. */
    private void click(int id) {
        View view = view(id);
        // performClick fires a listener even on a disabled view, so the enabled check stops a tap
        // no user could make.
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    private void toggle(int id) {
        // Each toggle row is a compound view whose inner Switch, profile_toggle_s, is the part
        // that takes the click.
        View toggle = ((View) view(id)).findViewById(R.id.profile_toggle_s);
        assertTrue(toggle.isEnabled());
        toggle.performClick();
        idle();
    }

    private boolean checked(int id) {
        return ((Switch) ((View) view(id)).findViewById(R.id.profile_toggle_s)).isChecked();
    }

    private List<Object> spinnerItems(int id) {
        // Copies the spinner adapter's items in order so they can be compared with a plain list.
        Adapter adapter = ((Spinner) ((View) view(id)).findViewById(R.id.content_spn)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private void type(int id, String text) {
        ((ProfileEditText) view(id)).getEditText().setText(text);
    }

    private String text(int id) {
        // Relies on the field view's toString giving its current text, which the read-back checks
        // depend on.
        return view(id).toString();
    }

    private void save() {
        // Fails at once if the save menu click is not handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_save));
        idle();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null before any toast, so waitUntil lambdas can poll it safely from the start.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    private String str(int id, Object... args) {
        return main.getString(id, args);
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        // Null when the fragment is absent, has no dialog, or its dialog is no longer showing, so
        // assertNull(dialog(tag)) checks the dialog closed.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : (AlertDialog) fragment.getDialog();
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void saveProfile(String email) {
        type(R.id.profile_name_pet, "Jane Doe");
        type(R.id.profile_phone_pet, "07123456789");
        type(R.id.profile_email_pet, email);
        save();
        // Every caller expects success, so the data typed here must pass validation.
        assertEquals(str(R.string.profile_save_successful), toast());
    }

    /** Through the business-booker password dialog the drawer shows in that mode. */
    private void enterGatePassword(String password) {
        AlertDialog dialog = dialog("BusinessBookerPasswordDialogTag");
        ((EditText) dialog.findViewById(R.id.dialog_password_et)).setText(password);
        ok(dialog);
    }

    private void setBusinessBookerPassword(String password, String repeat) {
        // Both fields are filled before the positive button; a mismatch keeps the dialog open,
        // which is why a second call can find it.
        AlertDialog dialog = dialog(ChangePasswordDialog.CHANGE_PASSWORD_DIALOG_TAG);
        ((ProfileEditText) dialog.findViewById(R.id.account_password_pet)).getEditText().setText(password);
        ((ProfileEditText) dialog.findViewById(R.id.account_password_repeat_pet)).getEditText().setText(repeat);
        ok(dialog);
    }

    @Test
    public void profileIsValidatedSavedAndReadBack() {
        startApp(false);
        click(R.id.profile_item_ll);
        assertTrue(shown() instanceof ProfileFragment);
        type(R.id.profile_name_pet, "Jane Doe");
        // With this phone number and e-mail the save fails: the failure toast appears and the
        // current account is still the default one.
        type(R.id.profile_phone_pet, "08123456789");
        type(R.id.profile_email_pet, "jane@example");
        save();
        assertEquals(str(R.string.profile_save_failed), toast());
        assertTrue(AccountDAO.isDefaultAccount(AccountDAO.getCurrentAccount()));

        ((Spinner) ((View) view(R.id.profile_callback_bdv)).findViewById(R.id.content_spn)).setSelection(2);
        // Callback position 2 is stored as SMS; the two toggles switch booking mode to DETAILED
        // and location selection to MARKER once saved.
        toggle(R.id.profile_booking_toggle_s);
        toggle(R.id.location_selector_toggle_s);
        saveProfile("jane@example.com");
        AccountDAO account = AccountDAO.getCurrentAccount();
        assertEquals(Arrays.asList("Jane Doe", "07123456789", "jane@example.com", CallbackOption.SMS.name()),
                Arrays.asList(account.fullName, account.phone, account.email, account.callback));
        TaxiSharedPreferences prefs = new TaxiSharedPreferences();
        assertEquals(BookingMode.DETAILED, prefs.getBookingMode());
        assertEquals(LocationSelectionModeFactory.Type.MARKER, prefs.getLocationSelectionMode());

        click(R.id.booking_item_ll);
        // Leaving and coming back rebuilds the profile from stored data. The booking toggle then
        // shows unchecked for DETAILED, and the location toggle shows checked for MARKER.
        click(R.id.profile_item_ll);
        assertEquals(Arrays.asList("Jane Doe", "07123456789", "jane@example.com", "SMS", false, true),
                Arrays.asList(text(R.id.profile_name_pet), text(R.id.profile_phone_pet), text(R.id.profile_email_pet),
                        ((BookingDetailView) view(R.id.profile_callback_bdv)).getContentText(),
                        checked(R.id.profile_booking_toggle_s), checked(R.id.location_selector_toggle_s)));
    }

    @Test
    public void unsavedProfileEditsSurviveRecreationOnlyWhileTheProfileShows() {
        startApp(false);
        click(R.id.profile_item_ll);
        saveProfile("jane@example.com");
        type(R.id.profile_name_pet, "Not Saved Yet");
        // Unsaved text survives a recreate while the profile is shown.
        recreate();
        assertEquals("Not Saved Yet", text(R.id.profile_name_pet));
        click(R.id.account_button);
        recreate();
        // After a recreate on the account screen and a back press, the profile shows the saved
        // name, so the unsaved edit is lost.
        main.onBackPressed();
        idle();
        assertEquals("Jane Doe", text(R.id.profile_name_pet));
    }

    @Test
    public void aVerificationFailingWithoutACauseUnlocksTheProfileAndSaysSo() {
        startApp(false);
        click(R.id.profile_item_ll);
        // The listener is built directly on the shown fragment, so its failure path runs without
        // any request.
        VerifyAccountSpiceRequestListener listener = new VerifyAccountSpiceRequestListener((ProfileFragment) shown());
        // The profile's fields start disabled, and a failure re-enables them.
        assertFalse(((View) view(R.id.profile_name_pet)).isEnabled());
        listener.onRequestFailure(new RequestCancelledException("Request has been cancelled explicitely."));
        idle();
        // The exception's own message becomes the toast.
        assertEquals("Request has been cancelled explicitely.", toast());
        assertTrue(((View) view(R.id.profile_name_pet)).isEnabled());
    }

    @Test
    public void businessAccountIsVerifiedThroughTheService() throws Exception {
        startApp(false);
        click(R.id.profile_item_ll);
        saveProfile("jane@example.com");
        click(R.id.account_button);
        assertTrue(shown() instanceof AccountFragment);
        type(R.id.account_number_pet, "GLX-042");
        type(R.id.account_password_pet, "globex-pass");
        save();
        // Verification answers asynchronously, hence the wait; an account the server reports as
        // closed stays unverified.
        waitUntil(() -> str(R.string.closedAccount).equals(toast()));
        assertFalse(AccountDAO.getCurrentAccount().verified);

        type(R.id.account_number_pet, "ACME-001");
        type(R.id.account_password_pet, "acme-pass");
        save();
        waitUntil(() -> str(R.string.account_verification_succeeded).equals(toast()));
        AccountDAO account = AccountDAO.getCurrentAccount();
        assertTrue(account.verified);
        // The account name field is filled from the service's reply.
        assertEquals("ACME LOGISTICS", text(R.id.account_name_pet));
        // A direct login with the stored e-mail and web-service password must not throw, so the
        // saved credentials work against the server.
        TaxiBookingService.getInstance().login(account.email, account.webservicePassword);

        toggle(R.id.account_remember_password_toggle_s);
        // Switching remember-password off means the password is no longer saved.
        assertFalse(new TaxiSharedPreferences().getPasswordMode().isPasswordSaved());
        click(R.id.booking_item_ll);
        // A verified account adds ACCOUNT to the booking screen's payment options.
        assertEquals(Arrays.asList("CASH", "CARD", "ACCOUNT"), spinnerItems(R.id.payment_bdv));
        click(R.id.profile_item_ll);
        assertEquals("Acme Logistics", ((ProfileViewButton) view(R.id.account_button)).getDescriptionNameTv().getText().toString());
    }

    @Test
    public void businessAccountIsDeleted() throws Exception {
        startApp(false);
        click(R.id.profile_item_ll);
        saveProfile("jane@example.com");
        click(R.id.account_button);
        type(R.id.account_number_pet, "ACME-001");
        type(R.id.account_password_pet, "acme-pass");
        save();
        // The delete link shows only once verification has finished, so the wait covers both.
        waitUntil(() -> AccountDAO.getCurrentAccount().verified && ((View) view(R.id.delete_account_tv)).isShown());
        click(R.id.delete_account_tv);
        ok(dialog(DeleteAccountDialog.CONFIRMATION_DIALOG_TAG));
        assertEquals(str(R.string.account_was_deleted), toast());
        AccountDAO account = AccountDAO.getCurrentAccount();
        // Deleting clears verification, account number and web-service password but keeps the
        // profile e-mail.
        assertEquals(Arrays.asList(false, null, null, "jane@example.com"), Arrays.asList(account.verified, account.accountNumber, account.webservicePassword, account.email));
        assertEquals("", text(R.id.account_number_pet));
        assertFalse(((View) view(R.id.delete_account_tv)).isShown());
    }

    @Test
    public void businessBookerModeIsSetUpAndTurnedOff() throws Exception {
        startApp(false);
        click(R.id.profile_item_ll);
        saveProfile("jane@example.com");
        click(R.id.business_booker_button);
        assertTrue(shown() instanceof BusinessBookerFragment);
        // With no default phone saved yet, the description ends in a bare space.
        assertEquals(str(R.string.business_booker_default_phone_description) + " ", ((TextView) view(R.id.bb_default_phone_description_tv)).getText().toString());
        assertFalse(((View) view(R.id.from_bdv)).isEnabled());
        toggle(R.id.business_booker_toggle_s);
        // Cancelling the password dialog turns the switch back off.
        dialog(ChangePasswordDialog.CHANGE_PASSWORD_DIALOG_TAG).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(checked(R.id.business_booker_toggle_s));
        toggle(R.id.business_booker_toggle_s);
        // The mismatched repeat leaves the dialog open, and the matching pair closes it.
        setBusinessBookerPassword("secret", "secrets");
        setBusinessBookerPassword("secret", "secret");
        assertNull(dialog(ChangePasswordDialog.CHANGE_PASSWORD_DIALOG_TAG));

        click(R.id.from_bdv);
        TextView mapAddress = view(R.id.map_search_info_box_tv);
        TextView mapHouseNumber = view(R.id.map_search_house_number_et);
        // The wait covers turning AppHost's location into an address through the maps server, with
        // house number 62.
        waitUntil(() -> mapAddress.getText().toString().startsWith("Queen's Road") && "62".equals(mapHouseNumber.getText().toString()));
        // Booking from the map returns to the business-booker screen with the mode still on.
        click(R.id.book_btn);
        assertTrue(shown() instanceof BusinessBookerFragment);
        assertTrue(checked(R.id.business_booker_toggle_s));
        toggle(R.id.default_phone_toggle_s);
        type(R.id.default_profile_phone_pet, "07111222333");
        toggle(R.id.notes_toggle_s);
        save();
        assertEquals(str(R.string.business_booker_save_successful), toast());
        TaxiSharedPreferences prefs = new TaxiSharedPreferences();
        assertEquals(Arrays.asList(ApplicationMode.BUSINESS_BOOKER, "secret", "07111222333", true, true),
                Arrays.asList(prefs.getApplicationMode(), prefs.getBusinessBookerPassword(), prefs.getBusinessBookerPhone(),
                        prefs.getBusinessBookerDefaultPhoneEnabled(), prefs.getBusinessBookerNotesEnabled()));
        // The house number chosen on the map is kept in the default from address.
        assertEquals("62", AddressDAO.getDefaultFrom().getHouseNo());
        assertEquals(str(R.string.business_booker_default_phone_description) + " 07111222333", ((TextView) view(R.id.bb_default_phone_description_tv)).getText().toString());
        // In this mode the drawer hides the map item and the window keeps the screen on; both are
        // undone when the mode is turned off below.
        assertEquals(View.GONE, ((View) view(R.id.map_item_ll)).getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(R.id.change_password_btn);
        setBusinessBookerPassword("better", "better");
        // The new password is in the preferences after this save.
        save();
        assertEquals("better", prefs.getBusinessBookerPassword());

        toggle(R.id.business_booker_toggle_s);
        // Switching off and saving returns to NORMAL mode and clears the stored password.
        save();
        assertEquals(str(R.string.business_booker_disabled), toast());
        assertEquals(Arrays.asList(ApplicationMode.NORMAL, null), Arrays.asList(prefs.getApplicationMode(), prefs.getBusinessBookerPassword()));
        assertEquals(View.VISIBLE, ((View) view(R.id.map_item_ll)).getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void passwordGateOpensTheProfile() {
        startApp(true);
        click(R.id.profile_item_ll);
        // In business-booker mode the profile item shows the password dialog instead of the
        // profile.
        assertFalse(shown() instanceof ProfileFragment);
        enterGatePassword("wrong");
        assertEquals(str(R.string.business_booker_wrong_password), toast());
        // Attempts count down from 3: one wrong password leaves 2, and the right one resets the
        // count to 3.
        assertEquals(2, new TaxiSharedPreferences().getBusinessBookerPasswordAttempts());
        enterGatePassword("secret");
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals(3, new TaxiSharedPreferences().getBusinessBookerPasswordAttempts());
    }

    @Test
    public void passwordGateLocksOutAfterTheLastWrongAttempt() {
        startApp(true);
        click(R.id.profile_item_ll);
        enterGatePassword("a");
        enterGatePassword("b");
        enterGatePassword("c");
        // The third wrong password uses up the attempts, closes the dialog and shows a 10-minute
        // lockout.
        assertNull(dialog("BusinessBookerPasswordDialogTag"));
        assertEquals(str(R.string.business_booker_try_again_in, 10), toast());

        // At 9 min 30 s into the lockout the remaining half minute is shown as the one-minute
        // message, and no dialog opens.
        DateTimeUtils.setCurrentMillisOffset(Duration.ofMinutes(9).plusSeconds(30).toMillis());
        click(R.id.profile_item_ll);
        assertNull(dialog("BusinessBookerPasswordDialogTag"));
        assertEquals(str(R.string.business_booker_try_again_in_1_minute), toast());

        // At exactly 10 minutes the lockout is over, so the dialog opens again with attempts back
        // at 3.
        DateTimeUtils.setCurrentMillisOffset(Duration.ofMinutes(10).toMillis());
        click(R.id.profile_item_ll);
        assertEquals(3, new TaxiSharedPreferences().getBusinessBookerPasswordAttempts());
        enterGatePassword("secret");
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void idleScreenTakesOverAndGivesBack() {
        startApp(true);
        int timeout = main.getResources().getInteger(R.integer.idle_timeout);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout - 1000));
        // The interaction restarts the idle timer: after timeout minus 1000 ms twice, the activity
        // is still running, and 1000 ms more completes a full timeout since the touch.
        main.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout - 1000));
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(main.isFinishing());
        Intent idleIntent = shadowOf(main).getNextStartedActivity();
        // On timeout MainActivity finishes and starts IdleActivity.
        assertEquals(IdleActivity.class.getName(), idleIntent.getComponent().getClassName());

        IdleActivity idleScreen = Robolectric.buildActivity(IdleActivity.class, idleIntent).setup().get();
        idle();
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN touch on the logo returns to MainActivity, and so does the back key.
        idleScreen.findViewById(R.id.logo_iv).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(idleScreen).getNextStartedActivity().getComponent().getClassName());
        idleScreen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(idleScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehiclePreferencesLimitTheBookingScreen() throws Exception {
        startApp(true);
        click(R.id.profile_item_ll);
        enterGatePassword("secret");
        saveProfile("jane@example.com");
        click(R.id.business_booker_button);
        click(R.id.vehicle_preferences_button);
        assertTrue(shown() instanceof VehiclePreferencesFragment);
        ListView list = view(R.id.preferences_list_lv);
        // The wait covers loading the five vehicle preference rows from the server.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // The vehicle-type toggle enables the rows' check boxes, which the loop below checks
        // before clicking.
        toggle(R.id.vehicle_type_toggle_s);
        idle();
        // Rows 0 and 2 are chosen, and the booking screen then offers No preference followed by
        // those two types.
        for (int row : new int[]{0, 2}) {
            View checkBox = list.getChildAt(row).findViewById(R.id.preference_cb);
            assertTrue(checkBox.isEnabled());
            checkBox.performClick();
        }
        assertTrue(new TaxiSharedPreferences().getVehiclePreferencesEnabled());

        click(R.id.booking_item_ll);
        assertTrue(shown() instanceof BookingFragment);
        click(R.id.details_bs);
        waitUntil(() -> spinnerItems(R.id.vehicle_pref_bdv).equals(Arrays.asList("No preference", "Saloon", "Executive")));
    }
}
