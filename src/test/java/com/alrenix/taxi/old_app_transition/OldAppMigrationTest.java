/*
 * Checks the migration SplashActivity runs on its first start. Old profile and account preferences
 * become the current account, and old greenDAO addresses become favourites, recents and default
 * from and to addresses. Two of four old bookings are carried over. writeOldData writes the old
 * preferences and a database through the old app's own DAO classes before start builds the splash
 * activity. The last test starts once before writing, to show that old data appearing after a
 * first start is left alone.
 */
package com.alrenix.taxi.old_app_transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.SplashActivity;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.old_app_transition.database.dao.DaoMaster;
import com.alrenix.taxi.old_app_transition.database.dao.DaoSession;
import com.alrenix.taxi.old_app_transition.database.model.Address;
import com.alrenix.taxi.old_app_transition.database.model.Booking;
import com.alrenix.taxi.old_app_transition.shared_preferences.OldAccountData;
import com.alrenix.taxi.old_app_transition.shared_preferences.OldProfileData;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The one-time migration of the old app's preferences and greenDAO database, run by SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAppMigrationTest {

    /** Old preferences and an old database written through the old app's own DAO classes. */
    private static void writeOldData() {
        Context app = RuntimeEnvironment.getApplication();
        // The default from and to ids point at addresses 1 and 3, both inserted below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(OldProfileData.NAME_KEY, "Ann Old").putString(OldProfileData.PHONE_KEY, "0700")
                .putString(OldProfileData.EMAIL_KEY, "ann@old.example").putString(OldProfileData.CALLBACK_KEY, "SMS")
                .putLong(OldProfileData.DEFAULT_FROM_ADDRESS_ID_KEY, 1).putLong(OldProfileData.DEFAULT_TO_ADDRESS_ID_KEY, 3)
                .putString(OldAccountData.NAME_KEY, "ACME").putString(OldAccountData.PASSWORD_KEY, "pw").commit();
        // The database is opened under the old app's file name, so the migration finds it there.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, "booking-app-db", null);
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
        // 1: a favourite; 2: recent, no house number; 3 and 4: inactive booking addresses, 4 a copy of 1.
        session.getAddressDao().insert(new Address(1L, "1", "High St", "Oldtown", "AB1", 51.5, -0.1, true, true));
        // Address 2 has no house number and no postcode, and the first test expects it to print
        // with a leading space and no postcode.
        session.getAddressDao().insert(new Address(2L, null, "Station Rd", "Oldtown", null, 51.6, -0.2, false, true));
        session.getAddressDao().insert(new Address(3L, "5", "Mill Lane", "Oldtown", "AB3", 51.7, -0.3, false, false));
        session.getAddressDao().insert(new Address(4L, "1", "High St", "Oldtown", "AB1", 51.5, -0.1, false, false));
        session.getAddressDao().insert(new Address(5L, "17", "Western Road", "Oldtown", "AB5", 51.4, -0.4, false, true));
        // J1 goes from address 4, the copy of 1, so after migration its from address is the single
        // favourite.
        session.getBookingDao().insert(new Booking(null, "S1", "J1", "DONE", null, new Date(1000000L), 4L, 3L, null, null));
        // J2 carries true in its last field and is not among the migrated bookings.
        session.getBookingDao().insert(new Booking(null, "S1", "J2", "DONE", "hidden", new Date(2000000L), 1L, 3L, null, true));
        // J3 has no status and is not migrated either.
        session.getBookingDao().insert(new Booking(null, "S1", "J3", null, "no status", new Date(3000000L), 1L, 3L, null, null));
        // J1 and J4 both use the favourite (J1 through its copy 4); J4 also uses the recent 5
        session.getBookingDao().insert(new Booking(null, "S1", "J4", "DONE", null, new Date(4000000L), 5L, 3L, 1L, null));
        // The helper is closed before SplashActivity opens the same file.
        helper.close();
    }

    private static Set<String> named(List<AddressDAO> addresses) {
        // Comparing toString forms as sets makes the order among recents irrelevant.
        return addresses.stream().map(String::valueOf).collect(Collectors.toSet());
    }

    private static SplashActivity start() {
        // setup takes the activity through create, start and resume, and the migration has run by
        // the time it returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartMovesProfileAccountAddressesAndBookings() {
        writeOldData();
        start();

        AccountDAO account = AccountDAO.getCurrentAccount();
        // The six fields are joined with | so that one assertion shows them all.
        assertEquals("Ann Old|0700|ann@old.example|SMS|ACME|pw", account.fullName + "|" + account.phone + "|"
                + account.email + "|" + account.callback + "|" + account.accountName + "|" + account.password);
        // What the favourites screen lists: favourites first, then recents, which the map screen's hints list too
        AddressDAO.AddressList listed = AddressDAO.getRecentAndFavourites();
        // remove(0) takes the favourite off the front so the rest can be compared as the set of
        // recents.
        assertEquals("1 High St, Oldtown, AB1", listed.remove(0).toString());
        Set<String> recent = new HashSet<>(Arrays.asList("17 Western Road, Oldtown, AB5", " Station Rd, Oldtown"));
        assertEquals(recent, named(listed));
        // Address 3 is only a booking destination and not a recent, and address 4 merged into 1.
        assertEquals(recent, named(AddressDAO.getRecent()));
        AddressDAO.AddressList favourites = AddressDAO.getFavourites();
        assertEquals(1, favourites.size());
        assertEquals("1 High St, Oldtown, AB1", AddressDAO.getDefaultFrom().toString());
        assertEquals("5 Mill Lane, Oldtown, AB3", AddressDAO.getDefaultTo().toString());
        BookingDAO.BookingList bookings = BookingDAO.getAllBookingsSortedByStatusAndDate();
        // Only J1 and J4 are carried over.
        assertEquals(2, bookings.size());
        // Both have status DONE, so the later date comes first: index 0 is J4, whose via address
        // is the favourite, and index 1 is J1.
        assertEquals(favourites.get(0).getId(), bookings.get(0).viaAddress.getId());
        assertTrue(AddressDAO.getRecent().stream().anyMatch(a -> a.getId().equals(bookings.get(0).fromAddress.getId())));
        BookingDAO booking = bookings.get(1);
        // J1's null notes arrive as an empty string; a null would print as null in the join.
        assertEquals("J1|DONE|1000000|", booking.jobNumber + "|" + booking.status + "|" + booking.bookingDate.getMillis() + "|" + booking.notes);
        // From address 4 was merged into favourite 1.
        assertEquals(favourites.get(0).getId(), booking.fromAddress.getId());
        assertEquals("5 Mill Lane, Oldtown, AB3", booking.toAddress.toString());
        // The migrated booking points at the default account.
        assertEquals(AccountDAO.getDefaultAccount().getId(), booking.account.getId());
    }

    @Test
    public void firstStartWithoutOldDataStoresTheVersionAndOpensTheMainScreen() {
        SplashActivity splash = start();

        // Even with nothing to migrate, the first start stores the app version.
        assertEquals("3.0.1.12", new TaxiSharedPreferences().getAppVersion());
        assertTrue(AddressDAO.getRecentAndFavourites().isEmpty());
        assertTrue(BookingDAO.getAllBookingsSortedByStatusAndDate().isEmpty());
        // Advancing the main looper by the splash timeout lets the delayed start of MainActivity
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.getResources().getInteger(R.integer.splash_timeout)));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartDoesNotMigrateAgain() {
        // The first start happens before any old data exists, so what writeOldData adds is ignored
        // by the second start.
        start();
        writeOldData();
        start();

        // The current account's name stays null, so the old profile was not read.
        assertNull(AccountDAO.getCurrentAccount().fullName);
        assertTrue(AddressDAO.getRecentAndFavourites().isEmpty());
        assertTrue(BookingDAO.getAllBookingsSortedByStatusAndDate().isEmpty());
    }
}
