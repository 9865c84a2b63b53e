/*
 * Copies a user's bookings and addresses out of the old app's greenDAO tables into the new app's
 * DAO models, with the whole migration run inside the DataBaseTransition constructor. Bookings are
 * read in booking-date order. Each one is converted along with its from, to and via addresses,
 * which are stored as non-recent before the booking is saved. The default from and to addresses
 * are then flagged, and every active old address is merged in. The helpers share the old address
 * and booking DAOs opened from two providers, and both databases are closed as the last step.
 */
package com.alrenix.taxi.old_app_transition;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.old_app_transition.database.AddressDaoProvider;
import com.alrenix.taxi.old_app_transition.database.BookingDaoProvider;
import com.alrenix.taxi.old_app_transition.database.dao.AddressDao;
import com.alrenix.taxi.old_app_transition.database.dao.BookingDao;
import com.alrenix.taxi.old_app_transition.database.model.Address;
import com.alrenix.taxi.old_app_transition.database.model.Booking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DataBaseTransition {
    /**
     * SQL fragments joined into the booking selection in produceBookingsCursor; each carries its
     * own surrounding spaces so the pieces can be concatenated directly.
     */
    private static final String notNull = " IS NOT NULL";
    private static final String isNull = " IS NULL";
    private static final String and = " AND ";
    /**
     * Each provider opens its own connection to the same old database; the address DAO serves
     * lookups by id and the address query, and the booking DAO serves the booking query.
     */
    private final AddressDaoProvider addressDaoProvider = new AddressDaoProvider();
    private final AddressDao addressDao;
    private final BookingDaoProvider bookingDaoProvider;
    private final BookingDao bookingDao;

    /**
     * Runs the full migration at once, so no further call is needed and the object holds only
     * closed connections afterwards. defaultAddressesList is read as default-from id at index 0
     * and default-to id at index 1.
     */
    public DataBaseTransition(Context context, ArrayList<Long> defaultAddressesList) {
        addressDao = addressDaoProvider.getAddressDao(context);
        bookingDaoProvider = new BookingDaoProvider();
        bookingDao = bookingDaoProvider.getBookingDao(context);
        // Bookings are migrated first, so their addresses are saved as non-recent before the
        // default and favourite passes run. Later bookings and those later passes can then find
        // them with fetchFromDBIfExists instead of creating duplicates.
        updateBookings();
        // Needs at least two ids; a null or shorter list skips the default flags, but bookings and
        // addresses are still migrated.
        if ((defaultAddressesList != null) && (defaultAddressesList.size() > 1)) {
            updateDefaultAddress(defaultAddressesList.get(0), defaultAddressesList.get(1));
        }
        updateFavourites();
        closeDataBase();
    }

    /**
     * Returns null for a null input. Every converted address starts as recent, is stamped with
     * the current time and takes the old favourite flag. Favourites also get the same time as
     * their added-to-favourite date.
     */
    private static AddressDAO convertAddressOldDAOtoNewDAO(Address oldDAO) {
        if (oldDAO == null) {
            return null;
        }
        AddressDAO addressDAONew = new AddressDAO();

        addressDAONew.setHouseNo(oldDAO.getHouseNo());
        // A null or empty old post code is stored as "-", so the new row always has a non-empty
        // post code.
        addressDAONew.setPostCode(!TextUtils.isEmpty(oldDAO.getPostCode()) ? oldDAO.getPostCode() : "-");
        addressDAONew.setStreetName(oldDAO.getStreetName());
        addressDAONew.setTownOrDistrict(oldDAO.getTownOrDistrict());
        addressDAONew.setLatitude(oldDAO.getLatitude());
        addressDAONew.setLongitude(oldDAO.getLongitude());
        addressDAONew.setIsRecent(true);
        DateTime dateTime = DateTime.now();
        addressDAONew.setLastUsedDate(dateTime);
        addressDAONew.setIsFavourite(oldDAO.getFavourite());
        if (oldDAO.getFavourite()) {
            addressDAONew.setAddedToFavouriteDate(dateTime);
        }
        return addressDAONew;
    }

    /**
     * Skips null input and addresses whose isEmpty reports true, so a booking leg with no old
     * address writes nothing.
     */
    private static void saveAddressToDb(AddressDAO addressDAO) {
        if ((addressDAO != null) && (addressDAO.isEmpty() == false)) {
            addressDAO.save();
        }
    }

    /**
     * When a matching row is already stored, its persisted copy is returned instead of the freshly
     * converted object, so later setters and save() update that row rather than add a duplicate;
     * otherwise the input, possibly null, is returned unchanged.
     */
    private static AddressDAO fetchFromDBIfExists(final AddressDAO addressDAO) {
        return (addressDAO != null) && (addressDAO.isAlreadyInDatabase()) ? addressDAO.fetchLikeThis() : addressDAO;
    }

    /**
     * Bookings already present are not saved again, so running the migration twice does not
     * duplicate them.
     */
    private static void saveBookingToDb(final BookingDAO bookingDAO) {
        if ((bookingDAO != null) && (!bookingDAO.isAlreadyInDatabase())) {
            bookingDAO.save();
        }
    }

    /**
     * Each of the three addresses goes through the same steps: load and convert by old id, swap in
     * a matching stored row, clear the recent flag, save. The returned booking is not saved here;
     * updateBookings does that.
     */
    public BookingDAO convertBookingOldDAOtoNewDAO(Booking olderDAO) {
        if (olderDAO == null) {
            return null;
        } else {
            BookingDAO bookingDAO = new BookingDAO();
            bookingDAO.serviceId = olderDAO.getServiceId();
            bookingDAO.jobNumber = olderDAO.getJob();
            bookingDAO.bookingDate = new DateTime(olderDAO.getBookingDate());
            bookingDAO.status = olderDAO.getStatus();
            bookingDAO.notes = olderDAO.getNotes() == null ? "" : olderDAO.getNotes();
            // Conversion marks every address recent, so the flag is cleared after the lookup, and
            // this happens again for each booking that reuses the address.
            AddressDAO fromAddress = fetchFromDBIfExists(loadAddressEntity(olderDAO.getFromAddressId()));
            if (fromAddress != null) {
                fromAddress.setIsRecent(false);
            }
            saveAddressToDb(fromAddress);
            AddressDAO toAddress = fetchFromDBIfExists(loadAddressEntity(olderDAO.getToAddressId()));
            if (toAddress != null) {
                toAddress.setIsRecent(false);
            }
            saveAddressToDb(toAddress);
            AddressDAO viaAddress = fetchFromDBIfExists(loadAddressEntity(olderDAO.getViaAddressId()));
            if (viaAddress != null) {
                viaAddress.setIsRecent(false);
            }
            saveAddressToDb(viaAddress);
            bookingDAO.fromAddress = fromAddress;
            bookingDAO.toAddress = toAddress;
            bookingDAO.viaAddress = viaAddress;
            // Every migrated booking is attached to the account returned by
            // AccountDAO.getDefaultAccount.
            bookingDAO.account = AccountDAO.getDefaultAccount();
            return bookingDAO;
        }
    }

    /**
     * Bookings come earliest booking date first, so a shared address is first created by the
     * oldest booking that uses it.
     */
    private void updateBookings() {
        ArrayList<Booking> bookingList = getListOfOldBookings();

        for (Booking bookingEntity : bookingList) {
            BookingDAO bookingDAO = convertBookingOldDAOtoNewDAO(bookingEntity);
            saveBookingToDb(bookingDAO);
        }
    }

    /**
     * The list holds every active old address, not only favourites (see produceFavouritesCursor),
     * so non-favourite addresses are also merged in as recent.
     */
    private void updateFavourites() {
        ArrayList<Address> addressList = getListOfOldFavourites();

        for (Address address : addressList) {
            final AddressDAO addressDAONew = convertAddressOldDAOtoNewDAO(address);
            final AddressDAO addressDAOStored = fetchFromDBIfExists(addressDAONew);
            // A row migrated already (e.g. from a booking) keeps its default flags but becomes
            // recent, and a favourite when the old address is one.
            addressDAOStored.setIsRecent(addressDAONew.isRecent());
            addressDAOStored.setLastUsedDate(addressDAONew.getLastUsedDate());
            // The favourite flag is only ever set here, never cleared, so a stored favourite stays
            // one even when this old address is not a favourite.
            if (addressDAONew.isFavourite()) {
                addressDAOStored.setIsFavourite(true);
                addressDAOStored.setAddedToFavouriteDate(addressDAONew.getAddedToFavouriteDate());
            }
            saveAddressToDb(addressDAOStored);
        }
    }

    /**
     * Ids come from the old profile preferences; an id with no old row loads null and is skipped,
     * otherwise the flag lands on the matching stored row.
     */
    private void updateDefaultAddress(long defaultFromAddressId, long defaultToAddressId) {
        AddressDAO defaultFrom = fetchFromDBIfExists(loadAddressEntity(defaultFromAddressId));
        if (defaultFrom != null) {
            defaultFrom.setIsDefaultFrom(true);
            defaultFrom.save();
        }

        AddressDAO defaultTo = fetchFromDBIfExists(loadAddressEntity(defaultToAddressId));
        if (defaultTo != null) {
            defaultTo.setIsDefaultTo(true);
            defaultTo.save();
        }
    }

    /**
     * Reads all rows into memory before conversion starts; moveToFirst returns false on an empty
     * result, which gives an empty list.
     */
    private ArrayList<Booking> getListOfOldBookings() {
        ArrayList<Booking> bookingList;

        Cursor cursor = produceBookingsCursor();
        bookingList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                // Offset 0 works because the query selects all columns (null projection), so the
                // entity's columns start at the first cursor index.
                bookingList.add(bookingDao.readEntity(cursor, 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bookingList;
    }

    private ArrayList<Address> getListOfOldFavourites() {
        ArrayList<Address> addressList;

        Cursor cursor = produceFavouritesCursor();
        addressList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                addressList.add(addressDao.readEntity(cursor, 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return addressList;
    }

    private Cursor produceBookingsCursor() {
        // Selection reads Status IS NOT NULL AND Hidden IS NULL, which leaves out bookings without
        // a status and hidden ones.
        String where_status = BookingDao.Properties.Status.columnName + notNull + and + BookingDao.Properties.Hidden.columnName + isNull;

        bookingDao.queryBuilder();
        String bookingDao_BookingDate = BookingDao.Properties.BookingDate.columnName;
        // Column qualified with the BOOKING table name; the oldest booking comes first.
        String orderAsc = "BOOKING." + bookingDao_BookingDate + " ASC";

        SQLiteDatabase sqLiteDatabase = bookingDaoProvider.getSQLiteDatabase();
        return sqLiteDatabase.query(bookingDao.getTablename(), null, where_status,
                null, null, null, orderAsc);
    }

    private Cursor produceFavouritesCursor() {
        // Orders by Favourite, then by Id, both ascending, so rows with the lower favourite value
        // are processed first, each group in id order.
        String addressDao_Favourite = AddressDao.Properties.Favourite.columnName + " ASC, ";
        String addressDao_ID = AddressDao.Properties.Id.columnName + " ASC";
        String orderAsc = addressDao_Favourite + addressDao_ID;
        // Only rows whose Active column equals 1 are selected; inactive old addresses are not
        // migrated.
        String selection = AddressDao.Properties.Active.columnName + " = 1";

        SQLiteDatabase sqLiteDatabase = addressDaoProvider.getSQLiteDatabase();
        return sqLiteDatabase.query(addressDao.getTablename(), null, selection,
                null, null, null, orderAsc);
    }

    /**
     * @param extraAddressID this is the ID of the address in the old address table to be loaded.
     * @return converted new AddressDAO object
     * If no such id was found method returns null.
     */
    private AddressDAO loadAddressEntity(Long extraAddressID) {
        Address addressDAOOld;

        // load looks the id up as the primary key of the old address table.
        addressDAOOld = addressDao.load(extraAddressID);

        return convertAddressOldDAOtoNewDAO(addressDAOOld);
    }

    /**
     * Must stay the last step, because every helper above reads through the old DAOs and their
     * connections.
     */
    private void closeDataBase() {
        bookingDaoProvider.closeDb();
        addressDaoProvider.closeDb();
    }
}
