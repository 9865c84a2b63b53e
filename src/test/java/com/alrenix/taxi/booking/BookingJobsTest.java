/*
 * Drives MainActivity's booking screen through Robolectric. Each test seeds the ActiveAndroid
 * tables and shared preferences, then calls open() to bind the RoboSpice services and build the
 * activity. It then clicks rows, presses dialog buttons and reads back row texts, error icons and
 * toasts. Clicks and button presses idle the main looper straight away, so posted work such as a
 * dialog fragment exists before the next lookup; background work is awaited with waitUntil
 * instead. Bookings are checked twice, in the local BookingDAO table through stored() and in what
 * the SOAP server received under the booking's service id, while the last test calls the validator
 * chain directly with no activity.
 */
package com.alrenix.taxi.booking;

import static com.alrenix.taxi.AppHost.idle;
import static com.alrenix.taxi.AppHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.DateTimeDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.global.dialog.CallDialog;
import com.alrenix.taxi.core.global.dialog.CannotCallDialog;
import com.alrenix.taxi.core.global.dialog.EmptyProfileDialog;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.HistoryScreen;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.ws.TaxiBookingService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.maps.MapsServer;
import standin.soap.TaxiSoapServer;

/**
 * The jobs of the booking screen, each from MainActivity's first screen (DETAILED mode)
 * against the SOAP stand-in, then the booking process branches and the booking validators' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * Listens on the port of the app's webservice_url resource; started afresh in each setUp and
     * stopped in tearDown.
     */
    private TaxiSoapServer soap;
    /**
     * Started only by the contact-address test, so it stays null in the others and tearDown checks
     * it before stopping.
     */
    private MapsServer maps;
    private TaxiSharedPreferences prefs;
    /**
     * Tests change this row's fields and save it again before open(), or before reopening the
     * booking screen from the drawer, so the screen reads the new values.
     */
    private AccountDAO profile;
    /**
     * Built by open(); the helpers that read views need open() to have run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Crouton.cancelAllCroutons(); // Crouton's queue is static and outlives each test's looper
        soap = new TaxiSoapServer().start(port(R.string.webservice_url));
        prefs = new TaxiSharedPreferences();
        // Stored before any test calls open(), so the activity starts in this mode.
        prefs.setBookingMode(BookingMode.DETAILED);
        PasswordManager.setPasswordMemorized(false);
        // the profile as ProfileFragment saves it: a new current account; the default account stays first
        profile = new AccountDAO();
        profile.email = "jane@example.com";
        profile.fullName = "Jane Roe";
        profile.phone = "07700900123";
        profile.save();
        // Saved at once with the default FROM flag, so the FROM row starts filled without any
        // pick.
        place("12", "North Street", 50.8240, -0.1407, "BN1 1EA", a -> a.setIsDefaultFrom(true));
    }

    @After
    public void tearDown() {
        Crouton.cancelAllCroutons();
        soap.stop();
        if (maps != null) {
            maps.stop();
        }
    }

    @Test
    public void pickupTimeIsNowOrAPickedDateAndTimeButNotAPastOne() {
        open();
        click(R.id.when_bdv);
        // Neutral on the when dialog sets the row back to Now.
        press(dialog("when_dialog"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Now", text(R.id.when_bdv));
        // Next year keeps the picked date in the future whenever the test runs, and year - 2 below
        // is surely in the past.
        int year = DateTime.now().getYear() + 1;
        pickWhen(year, 1, 15, 9, 45); // January: the month crosses the picker boundary with one +1
        // The expected text uses the app's own whenDateTimeFormat pattern, so the check does not
        // depend on how that pattern is written.
        assertEquals(DateTimeFormat.forPattern(main.getString(R.string.whenDateTimeFormat)).print(new DateTime(year, 1, 15, 9, 45)), text(R.id.when_bdv));
        pickWhen(year - 2, 3, 1, 8, 0);
        // The past pickup is accepted by the picker but refused at booking time, and nothing is
        // stored.
        click(R.id.book_btn);
        assertEquals(main.getString(R.string.time_error), error(R.id.when_bdv));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void addressRowsTakeTheChosenAddressAndTheBookingChecksThem() {
        place("5", "Ship Street", 50.8218, -0.1420, "BN1 1AD", a -> a.setIsFavourite(true));
        open();
        click(R.id.to_bdv);
        AlertDialog options = dialog("from_dialog");
        // The helpers below pick options by index in this order: 0 Search, 1 Favourites, 2
        // Contacts, 3 Clear.
        assertEquals(Arrays.asList("Search", "Favourites", "Contacts", "Clear"), items(options.getListView()));
        favourite(options, 0);
        assertEquals("5 Ship Street, Brighton, BN1 1AD", text(R.id.to_bdv));
        click(R.id.from_bdv);
        // The same favourite for FROM makes both ends equal, which the validator reports on both
        // rows.
        favourite(dialog("from_dialog"), 0);
        click(R.id.book_btn);
        assertEquals(main.getString(R.string.from_to_via_error), error(R.id.from_bdv));
        assertEquals(main.getString(R.string.from_to_via_error), error(R.id.to_bdv));
        click(R.id.from_bdv);
        // Item 3 is Clear: the row falls back to its tap_to_select prompt, and the empty FROM is
        // then reported as mandatory.
        shadowOf((AlertDialog) dialog("from_dialog")).clickOnItem(3);
        idle();
        assertEquals(main.getString(R.string.tap_to_select), text(R.id.from_bdv));
        click(R.id.book_btn);
        assertEquals(main.getString(R.string.field_is_mandatory), error(R.id.from_bdv));
        assertTrue(stored().isEmpty());
        click(R.id.via_bdv);
        // Item 0 is Search, which puts the map search fragment in the content frame; it is checked
        // by class name.
        shadowOf((AlertDialog) dialog("from_dialog")).clickOnItem(0);
        idle();
        assertEquals("com.alrenix.taxi.search.fragment.SearchMapFragment", main.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getName());
    }

    // the search options on a device in Turkish, whose case rules uppercase "i" to a dotted capital
    @Test
    @Config(qualifiers = "tr")
    public void searchOptionsWorkWhateverTheDeviceLanguage() {
        // The same favourite pick as the address test, so only the locale differs.
        place("5", "Ship Street", 50.8218, -0.1420, "BN1 1AD", a -> a.setIsFavourite(true));
        open();
        click(R.id.to_bdv);
        favourite(dialog("from_dialog"), 0);
        assertEquals("5 Ship Street, Brighton, BN1 1AD", text(R.id.to_bdv));
    }

    // the time dialog that the date dialog opens is still the one a next dialog closes
    @Test
    public void aNextDialogClosesTheTimeDialog() {
        open();
        click(R.id.when_bdv);
        // Positive on the date dialog opens the time dialog, which is looked up by its own tag.
        press(dialog("when_dialog"), AlertDialog.BUTTON_POSITIVE);
        TimePickerDialog time = dialog(DateTimeDialog.TIME_DIALOG_TAG);
        // Opening another row's dialog must dismiss the time dialog, even though the date dialog
        // opened it rather than the row.
        click(R.id.to_bdv);
        assertFalse(time.isShowing());
        assertTrue(((AlertDialog) dialog("from_dialog")).isShowing());
    }

    @Test
    public void contactAddressGoesThroughTheLookupsOrShowsWhyNot() throws Exception {
        // The port comes from the geocoding URL resource, so the app's address lookups reach this
        // server.
        maps = new MapsServer().start(port(R.string.google_maps_api_url_for_string_address));
        Map<Long, String> postals = new HashMap<>();
        postals.put(7L, "Brighton Museum\nChurch Street\nBrighton"); // no house number: the Geocoder's answer is not enough
        postals.put(8L, "Clock Tower\nBrighton"); // no post code anywhere
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                // One row with one value: whatever column is asked for gets the postal text for
                // the id in the URI's last segment, so .../data/7 gives the first entry and an
                // unknown id gives a row holding null.
                cursor.addRow(new Object[]{postals.get(Long.valueOf(uri.getLastPathSegment()))});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        open();
        pickContact(R.id.via_bdv, 7);
        // Waits for the post code, which arrives only after the background geocoding lookup
        // finishes.
        waitUntil(() -> text(R.id.via_bdv).contains("BN1"));
        assertEquals("- Church Street, Brighton, BN1 1EE", text(R.id.via_bdv)); // from the maps geocoding URL
        // The row ends enabled, so it can be picked again.
        assertTrue(main.findViewById(R.id.via_bdv).isEnabled());
        pickContact(R.id.to_bdv, 8);
        // The toast is awaited rather than the row text, since for this contact the row only
        // returns to its prompt.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast's message is found among the text views of its view.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.contacts_invalid_address)));
        assertEquals(main.getString(R.string.tap_to_select), text(R.id.to_bdv));
        assertTrue(main.findViewById(R.id.to_bdv).isEnabled());
    }

    @Test
    public void detailsFetchTheVehiclesAndTheChosenOneIsBooked() {
        open();
        click(R.id.details_bs);
        // The spinner inside the details row is filled from the server in the background, so a
        // count above 1 means entries beyond "No preference" have arrived.
        AdapterView<?> vehicles = (AdapterView<?>) main.findViewById(R.id.vehicle_pref_bdv).findViewById(R.id.content_spn);
        waitUntil(() -> vehicles.getCount() > 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.details_ll).getVisibility());
        assertEquals(Arrays.asList("No preference", "Saloon", "Estate", "Executive", "MPV", "Wheelchair accessible"), items(vehicles));
        // Position 2 is Estate in the list asserted above.
        vehicles.setSelection(2);
        idle();
        click(R.id.details_bs);
        // The second click collapses the panel; one second of looper time runs the delayed work
        // before the visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.details_ll).getVisibility());
        BookingDAO booking = book();
        assertEquals("Estate", booking.preferences);
        // The choice is checked both in the stored row and in the preferences item the server
        // received.
        assertEquals("Estate", soap.getBooking(booking.serviceId).getField("preferences/item"));
    }

    @Test
    public void paymentDefaultsToAccountOnlyForAVerifiedAccount() {
        open();
        AdapterView<?> payment = (AdapterView<?>) main.findViewById(R.id.payment_bdv).findViewById(R.id.content_spn);
        // An unverified profile is offered only CASH and CARD, with CASH selected.
        assertEquals(Arrays.asList("CASH", "CARD"), items(payment));
        assertEquals("CASH", text(R.id.payment_bdv));
        profile.accountName = "Acme Logistics";
        profile.verified = true;
        profile.save();
        // Reopening the booking screen from the drawer rebuilds its views, so the spinner is
        // looked up again; with the verified account saved, ACCOUNT is added and becomes the
        // default.
        click(R.id.booking_item_ll);
        payment = (AdapterView<?>) main.findViewById(R.id.payment_bdv).findViewById(R.id.content_spn);
        assertEquals(Arrays.asList("CASH", "CARD", "ACCOUNT"), items(payment));
        assertEquals("ACCOUNT", text(R.id.payment_bdv));
    }

    @Test
    public void notesCountDownToTheirLimitAndTravelWithTheBooking() {
        open();
        View notes = main.findViewById(R.id.notes_bdv);
        // With empty notes the counter shows the room left, 37 characters.
        assertEquals("37", ((TextView) notes.findViewById(R.id.counter_tv)).getText().toString());
        profile.callback = "SMS";
        profile.save();
        // Reopened after the callback is set to SMS, the notes get a lower limit.
        click(R.id.booking_item_ll);
        notes = main.findViewById(R.id.notes_bdv);
        TextView typed = (TextView) notes.findViewById(R.id.content_et);
        typed.setText("Please ring the bell twice, then wait by the door");
        // The longer text is cut to 32 characters and the counter reads 0, so the SMS limit is 32;
        // "Ring the bell" has 13 characters, leaving 32 - 13 = 19.
        assertEquals(32, typed.length());
        assertEquals("0", ((TextView) notes.findViewById(R.id.counter_tv)).getText().toString());
        typed.setText("Ring the bell");
        assertEquals("19", ((TextView) notes.findViewById(R.id.counter_tv)).getText().toString());
        BookingDAO booking = book();
        // The server receives the notes exactly as typed.
        assertEquals("Ring the bell", soap.getBooking(booking.serviceId).getField("notes"));
    }

    // ends with the footer, which cannot call in business-booker mode
    @Test
    public void businessBookerHintsTheRequiredFieldsThenBooksForThePassenger() {
        prefs.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        prefs.setBusinessBookerMandatoryDestination(true);
        place("20", "Church Street", 50.8255, -0.1400, "BN1 1UJ", a -> a.setIsDefaultTo(true)); // TO filled: its hint is skipped
        open();
        ProfileEditText name = (ProfileEditText) main.findViewById(R.id.profile_name_pet);
        ProfileEditText phone = (ProfileEditText) main.findViewById(R.id.profile_phone_pet);
        ProfileEditText email = (ProfileEditText) main.findViewById(R.id.profile_email_pet);
        // The hint is a TransitionDrawable background on the first empty required field, one field
        // at a time: typing a name moves it from name to phone.
        assertTrue(name.getBackground() instanceof TransitionDrawable);
        assertNull(phone.getBackground());
        name.getEditText().setText("Sam Smith");
        assertNull(name.getBackground());
        assertTrue(phone.getBackground() instanceof TransitionDrawable);
        phone.getEditText().setText("+44 7700 900456");
        // With name and phone filled, two seconds of looper time let the book button start its
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(main.findViewById(R.id.book_btn).getAnimation());
        // "sam@" is not a valid email, so booking stops with the email field's error icon shown
        // and nothing stored.
        email.getEditText().setText("sam@");
        click(R.id.book_btn);
        assertEquals(View.VISIBLE, email.findViewById(R.id.input_error_iv).getVisibility());
        assertTrue(stored().isEmpty());
        // An empty email is accepted, and the booking then carries the profile's email, as the
        // assert below shows.
        email.getEditText().setText("");
        BookingDAO booking = book();
        TaxiSoapServer.Booking sent = soap.getBooking(booking.serviceId);
        // The phone reaches the server with its spaces removed.
        assertEquals(Arrays.asList("Sam Smith", "+447700900456", "jane@example.com"),
                Arrays.asList(sent.getField("passenger/name"), sent.getField("passenger/phone"), sent.getField("passenger/email")));
        // In this mode the footer shows CannotCallDialog instead of placing a call.
        click(R.id.footer_rl);
        assertNotNull(main.getFragmentManager().findFragmentByTag(CannotCallDialog.CANNOT_CALL_DIALOG_TAG));
    }

    @Test
    public void bookStoresTheBookingShowsTheJobNumberClearsTheFormWhenTheMessageGoesAndCanBeLeftWhileItShows() {
        // A default TO makes the form complete without any address pick.
        place("20", "Church Street", 50.8255, -0.1400, "BN1 1UJ", a -> a.setIsDefaultTo(true));
        open();
        ((TextView) main.findViewById(R.id.notes_bdv).findViewById(R.id.content_et)).setText("Back door");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_book).getActionView().performClick();
        // Booked through the toolbar's action view rather than book_btn; the wait holds until a
        // row is stored and the window shows book_confirmation followed by that row's job number.
        waitUntil(() -> !stored().isEmpty() && texts(main.getWindow().getDecorView()).contains(main.getString(R.string.book_confirmation) + stored().get(0).jobNumber));
        BookingDAO booking = stored().get(0);
        // The stored job number is the one the server gave that service id.
        assertEquals(soap.getBooking(booking.serviceId).getJobNumber(), booking.jobNumber);
        assertEquals("North Street", booking.fromAddress.getStreetName());
        assertEquals("Church Street", booking.toAddress.getStreetName());
        assertEquals("Jane Roe", booking.passenger.name);
        // A fare above zero shows the price came back with the booking.
        assertTrue(booking.price.fare > 0);
        assertEquals("Back door", booking.notes);
        // Five seconds of looper time let the confirmation go; by then the form is cleared, with
        // notes empty and the when row enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", text(R.id.notes_bdv));
        assertTrue(main.findViewById(R.id.when_bdv).isEnabled());
        // booked again, then "My bookings" from the drawer while the message shows
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_book).getActionView().performClick();
        // Two rows now, and the confirmation shows the second row's job number.
        waitUntil(() -> stored().size() == 2 && texts(main.getWindow().getDecorView()).contains(main.getString(R.string.book_confirmation) + stored().get(1).jobNumber));
        // The drawer item is clicked while the confirmation is still showing.
        click(R.id.bookings_item_ll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BookingListFragment);
        BookingListFragment list = (BookingListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // the list's load and status refresh run in the background: they finish here, so no result outlives the test
        waitUntil(() -> HistoryScreen.spiceDone(list) && !((SwipeRefreshLayout) list.getView()).isRefreshing());
    }

    @Test
    public void footerCallsTheTaxiOffice() {
        open();
        click(R.id.footer_rl);
        // Positive on the call dialog starts the call activity.
        press(dialog(CallDialog.CALL_DIALOG_TAG), AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the contactPhone resource as a tel: URI.
        assertEquals("tel:" + main.getString(R.string.contactPhone), call.getDataString());
    }

    @Test
    public void unverifiedBusinessAccountIsToldOnResume() {
        // An account name with verified left false.
        profile.accountName = "Acme Logistics";
        profile.save();
        open();
        // The message is searched for among the visible texts of the whole window.
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.verify_your_account_go_to_profile)));
    }

    // booking process: account payment asks the password; the server's refusal is shown and nothing is stored
    @Test
    public void accountPaymentAsksThePasswordAndAServerErrorStoresNothing() throws Exception {
        // the account verified as the profile's account screen does it (VerifyAccount2)
        VerifyAccount2Result verified = TaxiBookingService.getInstance().getAccountInfo("Acme Logistics", "ACME-001", "acme-pass", profile.email);
        // Saved before open(), so the booking screen defaults to ACCOUNT payment and booking asks
        // for the account password.
        profile.accountName = verified.getAccountName();
        profile.webservicePassword = verified.getProfilePassword();
        profile.verified = true;
        profile.save();
        open();
        click(R.id.book_btn);
        // A wrong password: the server's refusal text appears and no booking is stored.
        passwordDialog("wrong-pass");
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("There is a problem with the account."));
        assertTrue(stored().isEmpty());
        // Five seconds of looper time let the first message go before the second attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(R.id.book_btn);
        passwordDialog("acme-pass");
        waitUntil(() -> !stored().isEmpty());
        // With the right password the server records ACCOUNT payment.
        assertEquals("ACCOUNT", soap.getBooking(stored().get(0).serviceId).getPaymentType());
    }

    // booking process: an incomplete profile leads to the profile instead of booking
    @Test
    public void incompleteProfileLeadsToTheProfile() {
        // An empty phone makes the profile incomplete.
        profile.phone = "";
        profile.save();
        open();
        click(R.id.book_btn);
        // Positive on EmptyProfileDialog opens the profile screen, and no booking is made.
        press(dialog(EmptyProfileDialog.EMPTY_PROFILE_DIALOG_TAG), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        assertTrue(stored().isEmpty());
    }

    // booking process: business booker with an optional phone left empty confirms the default phone
    @Test
    public void emptyOptionalPhoneIsConfirmedAndTheDefaultPhoneBooked() {
        prefs.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        // With the default phone enabled and set, the passenger phone becomes optional.
        prefs.setBusinessBookerDefaultPhoneEnabled(true);
        prefs.setBusinessBookerPhone("01273111222");
        open();
        ((ProfileEditText) main.findViewById(R.id.profile_name_pet)).getEditText().setText("Sam Smith");
        // Only the name is filled, so the empty phone raises FillPhoneNumberDialog.
        click(R.id.book_btn);
        // Confirming sends the default phone as the passenger's phone.
        press(dialog(FillPhoneNumberDialog.FILL_PHONE_NUMBER_DIALOG_TAG), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> !stored().isEmpty());
        assertEquals("01273111222", soap.getBooking(stored().get(0).serviceId).getField("passenger/phone"));
    }

    @Test
    public void bookingValidatorsReportEveryBrokenRuleOnItsField() {
        // The booking model is taken from the application, so the validators run with no activity.
        Booking booking = Booking.getInstance(RuntimeEnvironment.getApplication());
        booking.setPaymentMethod(PaymentType.CASH);
        // With cash payment and nothing else set, only the missing FROM is reported; no TO or time
        // error.
        assertEquals(Arrays.asList("FROM: " + msg(R.string.field_is_mandatory)), check(booking));
        // place with a null role builds addresses that are never saved; model() converts them to
        // the web-service type the booking holds.
        booking.setFrom(model(place("12", "North Street", 50.8240, -0.1407, "BN1 1EA", null)));
        booking.setTo(model(place("1", "Whitehall", 51.5040, -0.1270, "SW1A 2AA", null))); // only FROM is held to the radius
        // One hour ahead is a valid pickup.
        booking.setWhen(DateTime.now().plusHours(1));
        assertEquals(Arrays.asList(), check(booking));
        // TO equal to FROM: both rows get from_to_via_error.
        booking.setTo(model(place("12", "North Street", 50.8240, -0.1407, "BN1 1EA", null)));
        assertEquals(Arrays.asList("FROM: " + msg(R.string.from_to_via_error), "TO: " + msg(R.string.from_to_via_error)), check(booking));
        booking.setVia(model(place("5", "Ship Street", 50.8218, -0.1420, "BN1 1AD", null)));
        // Adding a VIA address clears that error.
        assertEquals(Arrays.asList(), check(booking));
        booking.setFrom(model(place("1", "Whitehall", 51.5040, -0.1270, "SW1A 2AA", null)));
        booking.setPaymentMethod(PaymentType.UNSET);
        booking.setWhen(DateTime.now().minusMinutes(1));
        // Three rules broken at once, in sorted order: uppercase FROM sorts before lowercase
        // payment and time.
        assertEquals(Arrays.asList("FROM: " + msg(R.string.radius_error), "payment: " + msg(R.string.payment_not_allowed), "time: " + msg(R.string.time_error)), check(booking));
    }

    // ---- helpers

    private void open() {
        // Services are bound before the activity is built so its RoboSpice managers find them;
        // setup() takes it through create to resume and makes it visible, and idle() runs what
        // starting posted.
        AppHost.bindSpiceServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static int port(int urlString) {
        // Only the port of the app's URL resource is used, so the server listens where the app
        // sends its requests.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(urlString)).getPort();
    }

    /** An address; saved with its role (default FROM/TO, favourite) when one is given. */
    private static AddressDAO place(String number, String street, double lat, double lng, String postCode, Consumer<AddressDAO> role) {
        AddressDAO address = new AddressDAO();
        address.setHouseNo(number);
        address.setStreetName(street);
        address.setTownOrDistrict("Brighton");
        address.setPostCode(postCode);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // Every flag is reset first, so the role callback's one flag is the only role the address
        // has.
        address.setIsRecent(false);
        address.setIsFavourite(false);
        address.setIsDefaultFrom(false);
        address.setIsDefaultTo(false);
        address.setAddedToFavouriteDate(DateTime.now());
        // Saved only with a role, so role-less addresses never reach the table.
        if (role != null) {
            role.accept(address);
            address.save();
        }
        return address;
    }

    /** The errors the booking validator chain reports, as "FIELD: message", sorted; empty when the booking is valid. */
    private static List<String> check(Booking booking) {
        List<String> errors = new ArrayList<>();
        // The BOOKING validator reports each broken rule through the listener, each report
        // becoming one "FIELD: message" line.
        boolean valid = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, RuntimeEnvironment.getApplication().getResources())
                .isValid(booking, new ValidatorListener() {
                    public void setFieldError(SearchField field, String message) { errors.add(field.name() + ": " + message); }
                    public void setPaymentError(String message) { errors.add("payment: " + message); }
                    public void setTimeError(String message) { errors.add("time: " + message); }
                });
        // The validator's boolean must agree with its reports: valid exactly when nothing was
        // reported.
        assertEquals(errors.isEmpty(), valid);
        // A null comparator sorts by natural String order, so the result does not depend on the
        // order the validators run.
        errors.sort(null);
        return errors;
    }

    private static String msg(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static com.alrenix.taxi.webservice.ksoap.model.Address model(AddressDAO address) {
        return AddressUtils.convertAddressDAOToModelAddress(address);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the click's posted work, such as a dialog fragment being shown, before the caller
        // looks it up.
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T dialog(String tag) {
        // The cast is to whatever type the caller assigns; a missing tag fails with
        // NullPointerException, a wrong type with ClassCastException at the caller.
        return (T) ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private String text(int rowId) {
        // The row's current content text as BookingDetailView gives it.
        return ((BookingDetailView) main.findViewById(rowId)).getContentText();
    }

    /** The message behind a row's error icon, as a tap on the icon shows it; null if none. */
    private String error(int rowId) {
        View row = main.findViewById(rowId);
        // No visible error icon means no error, returned as null.
        if (row.findViewById(R.id.error_iv).getVisibility() != View.VISIBLE) {
            return null;
        }
        // Clicking the icon sets the error on the content text view, which is then read and turned
        // into a String.
        row.findViewById(R.id.error_iv).performClick();
        return String.valueOf(((TextView) row.findViewById(R.id.content_tv)).getError());
    }

    private static List<String> items(AdapterView<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf gives each item's toString, so spinner entries compare as their
            // texts.
            items.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return items;
    }

    /** The texts of the visible text views under a view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Non-groups stop after their own text; groups add each child's texts in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<BookingDAO> stored() {
        // Every stored booking row, read afresh from the table on each call.
        return new Select().from(BookingDAO.class).execute();
    }

    private void pickWhen(int year, int month, int day, int hour, int minute) {
        click(R.id.when_bdv);
        DatePickerDialog date = dialog("when_dialog");
        // DatePicker months start at 0, so month 1 (January) is passed as 0.
        date.getDatePicker().updateDate(year, month - 1, day);
        press(date, AlertDialog.BUTTON_POSITIVE);
        // Confirming the date opens the time dialog, which is then set and confirmed.
        TimePickerDialog time = dialog(DateTimeDialog.TIME_DIALOG_TAG);
        time.updateTime(hour, minute);
        press(time, AlertDialog.BUTTON_POSITIVE);
    }

    /** Search dialog option Favourites, then the favourite at that position and its Save action. */
    private void favourite(AlertDialog options, int position) {
        // Item 1 is Favourites, which opens a list screen.
        shadowOf(options).clickOnItem(1);
        idle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The favourites load in the background, so this waits until the list holds the wanted
        // position.
        waitUntil(() -> list.getCount() > position);
        // A row view is made from the adapter for the click, as a tap on that row would pass it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
        // Save puts the picked favourite into the row that opened the dialog.
        click(R.id.action_save);
    }

    /** Search dialog option Contacts, then the contacts app returns the postal address with that data id. */
    private void pickContact(int rowId, long dataId) {
        click(rowId);
        // Item 2 is Contacts.
        shadowOf((AlertDialog) dialog("from_dialog")).clickOnItem(2);
        idle();
        // The intent the app started for a result must be a pick.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result's data URI ends in the id that the registered provider looks up.
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/" + dataId)));
        idle();
    }

    private void passwordDialog(String password) {
        // The tag under which the app shows the account password dialog.
        AlertDialog dialog = dialog("InputAccountPasswordDialogTag");
        ((TextView) dialog.findViewById(R.id.dialog_password_et)).setText(password);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private BookingDAO book() {
        click(R.id.book_btn);
        // Waits for the first stored row and returns it, so callers need an empty booking table
        // beforehand.
        waitUntil(() -> !stored().isEmpty());
        return stored().get(0);
    }
}
