/*
 * Exercises AlrenixWebservice end to end against a TaxiSoapServer that is started on a free port
 * before each test and stopped after it. setUp builds the client chain: a WebserviceSimpleClient
 * over an HttpTransportSE aimed at localhost, wrapped in a WebserviceReconnectingClient. The same
 * Authentication is given to both the reconnecting client and the service. Tests then log in and
 * check bookings and their status changes as server.advance is called, business account
 * verification, ended sessions, and refused logins and banned devices.
 */
package com.alrenix.taxi.webservice;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.alrenix.taxi.webservice.ksoap.model.*;
import com.alrenix.taxi.webservice.ws.*;
import com.alrenix.taxi.webservice.ws.exceptions.*;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.transport.HttpTransportSE;
import org.open.udid.OpenUDIDmanager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.soap.TaxiSoapServer;

/** The app's SOAP client, wired as TaxiBookingService wires it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AlrenixWebserviceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TaxiSoapServer server;
    /**
     * Shared by client and service so both keep one login state, which the tests read through
     * isAuthenticated().
     */
    private Authentication authentication = new Authentication();
    private AlrenixWebservice service = new AlrenixWebservice(context);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getPort() then supplies the real one for the
        // transport URL.
        server = new TaxiSoapServer().start(0);
        // Syncs the device id before any request; refusedLoginAndBannedDevice later bans the id
        // that OpenUDIDmanager.getOpenUDID() returns.
        OpenUDIDmanager.sync(context);
        // Only the path of the configured webservice_url is kept, so requests go to the same path
        // on the local server.
        String path = new URL(context.getString(com.alrenix.taxi.R.string.webservice_url)).getPath();
        WebserviceReconnectingClient client = new WebserviceReconnectingClient(3);
        client.setAuthentication(authentication);
        client.setClient(new WebserviceSimpleClient(context, new HttpTransportSE("http://localhost:" + server.getPort() + path)));
        service.setAuthentication(authentication);
        service.setClient(client);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean login(String user, String password) throws AlrenixWebserviceException {
        // A refused login returns false instead of throwing, as refusedLoginAndBannedDevice relies
        // on.
        return service.login(new Credentials(user, password, context.getString(com.alrenix.taxi.R.string.client_id)), "TODO");
    }

    private boolean loginDefault() throws AlrenixWebserviceException {
        return login(context.getString(com.alrenix.taxi.R.string.default_user_email), context.getString(com.alrenix.taxi.R.string.default_password));
    }

    private static Address address(String street, double lat, double lon) {
        Address address = new Address();
        address.setStreetName(street);
        Position position = new Position();
        position.setLatitude(lat);
        position.setLongitude(lon);
        address.setPosition(position);
        return address;
    }

    /**
     * Books between two fixed addresses and returns the first element of the array that book gives
     * back; account may be null for cash.
     */
    private BookingResult book(PaymentType type, Account account) throws AlrenixWebserviceException {
        PassengerContact passenger = new PassengerContact();
        passenger.setName("Jo Rider");
        Preferences preferences = new Preferences();
        preferences.setItem("Estate");
        return service.book(new KSoapBooking.Builder().setFrom(address("High St 1", 51.5, -0.12)).setTo(address("Station Rd", 51.52, -0.1))
                .setPassenger(passenger).setPreferences(preferences).setPaymentType(type).setAccount(account).build())[0];
    }

    @Test
    public void bookThenFollowStatusAndCancel() throws Exception {
        assertTrue(loginDefault());
        assertNotNull(service.getPreference().getPreference());
        BookingResult result = book(PaymentType.CASH, null);
        assertNull(result.getError());
        BookingInformation info = result.getInformation();
        assertEquals(BookingStatus.BOOKED, info.getStatus());
        assertNotNull(info.getJobNumber());
        assertTrue(info.getPrice().getFare() > 3);
        // The server's own record must match what the client received; getField takes a
        // slash-separated path.
        TaxiSoapServer.Booking stored = server.getBooking(info.getId());
        assertEquals(info.getJobNumber(), stored.getJobNumber());
        assertEquals("Jo Rider", stored.getField("passenger/name"));
        assertEquals(BookingStatus.BOOKED, service.getStatus(info.getId()));
        // cancel returns the resulting status; the finished job at the end still reports DONE when
        // cancelled.
        assertEquals(BookingStatus.CANCELLED, service.cancel(info.getId()));
        assertEquals(BookingStatus.CANCELLED, service.getStatus(info.getId()));

        String id = book(PaymentType.CASH, null).getInformation().getId();
        // After 90_000 the second booking is DESPATCHED with a vehicle, after 60_000 more it is
        // nearer the pickup, and after 600_000 more it is DONE.
        server.advance(90_000);
        BookingStatusExtended moving = service.getStatusExtended(id);
        assertEquals(BookingStatus.DESPATCHED, moving.getStatus());
        assertNotNull(moving.getVehicle().getVehicleDescription());
        // Reuses address() only to build a Position with the pickup's coordinates, 51.5 and -0.12.
        Position pickup = address("", 51.5, -0.12).getPosition();
        double before = moving.getVehicle().getPosition().calculateDistance(pickup);
        server.advance(60_000);
        assertTrue(service.getStatusExtended(id).getVehicle().getPosition().calculateDistance(pickup) < before);
        server.advance(600_000);
        assertEquals(BookingStatus.DONE, service.getStatus(id));
        assertEquals(BookingStatus.DONE, service.cancel(id));
    }

    @Test
    public void businessAccountVerifiedThenBooksOnAccount() throws Exception {
        assertTrue(loginDefault());
        assertEquals(4, service.getAccountInfo("Acme Logistics", null, "wrong", "jo@firm.example").getError().getCode());
        // A lower-case account name still verifies and comes back as "Acme Logistics", so the name
        // match ignores case.
        VerifyAccount2Result verified = service.getAccountInfo("acme logistics", null, "acme-pass", "jo@firm.example");
        assertNull(verified.getError());
        assertEquals("Acme Logistics", verified.getAccountName());
        // The profile password returned by verification logs in as the verified email.
        assertTrue(login("jo@firm.example", verified.getProfilePassword()));
        Account account = new Account();
        account.setName("Acme Logistics");
        account.setPassword("acme-pass");
        assertNull(book(PaymentType.ACCOUNT, account).getError());
        // The same account with a wrong password still returns a booking result, but with an error
        // message.
        account.setPassword("wrong");
        assertNotNull(book(PaymentType.ACCOUNT, account).getError().getMessage());
    }

    @Test
    public void invalidSessionFailsUntilNewLogin() throws Exception {
        assertTrue(loginDefault());
        // After the server ends all sessions, the next call throws with the cannotAuthenticate
        // text and the shared Authentication is left unauthenticated; a fresh login restores
        // access.
        server.endAllSessions();
        try {
            service.getPreference();
            fail();
        } catch (AlrenixWebserviceException e) {
            assertEquals(context.getString(com.alrenix.taxi.R.string.cannotAuthenticate), e.getMessage());
        }
        assertFalse(authentication.isAuthenticated());
        assertTrue(loginDefault());
        assertTrue(service.getPreference().getPreference().length > 0);
    }

    @Test
    public void refusedLoginAndBannedDevice() throws Exception {
        assertFalse(login(context.getString(com.alrenix.taxi.R.string.default_user_email), "wrong"));
        assertFalse(authentication.isAuthenticated());
        // Without a successful login, calls throw AlrenixWebserviceNotAuthenticatedException.
        try {
            service.getStatus("any");
            fail();
        } catch (AlrenixWebserviceNotAuthenticatedException expected) {
        }
        // A banned device makes login throw, with BAN_TEXT as the message.
        server.banDevice(OpenUDIDmanager.getOpenUDID());
        try {
            loginDefault();
            fail();
        } catch (AlrenixWebserviceException e) {
            assertEquals(TaxiSoapServer.BAN_TEXT, e.getMessage());
        }
    }
}
