package com.alrenix.taxi.booking.db;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.db.model.PassengerDAO;
import com.alrenix.taxi.db.model.PriceDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingInformation;
import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.Preferences;
import com.alrenix.taxi.webservice.ksoap.model.Price;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Turns a sent booking and its service result into stored rows; the linked rows are saved before
 * the booking that points to them.
 */
public class BookingDatabaseHelper {


    /**
     * Creates a database object for the booking information and stores it in the database
     * @param bookingToAdd  The booking request
     * @param loginAccount  The login account
     * @param bookingResult The booking result
     */
    public static void addBookingsToDb(KSoapBooking bookingToAdd, AccountDAO loginAccount,
                                       BookingResult bookingResult) {
        BookingDAO booking = new BookingDAO();
        // A booking with no pickup time (ASAP) is stored with the time it was saved.
        booking.bookingDate = new DateTime(getTime(bookingToAdd));

        // Addresses are put in from, via, to order first, because saveAddressDetails reads them by
        // fixed index.
        saveAddressDetails(normalizeAddressesArray(bookingToAdd.getAddresses()), booking);

        saveBookingInformationDetails(bookingResult.getInformation(), booking);

        booking.notes = bookingToAdd.getNotes();

        savePassenger(bookingToAdd, booking);

        savePreferencesDetails(bookingToAdd.getPreferences(), booking);

        booking.account = loginAccount;

        savePriceDetails(bookingResult.getInformation(), booking);

        // The price and passenger rows are already saved by the helpers above, so the booking can
        // point to them when it is saved.
        booking.save();
    }

    /**
     * Gets a long which represents when the booking should start. If booking is for 'ASAP' NOW time is used
     * @param bookingToAdd The booking which contains the pickup time
     * @return  the booking start time as a long.
     */
    private static long getTime(KSoapBooking bookingToAdd) {
        long bookingDateLong;
        if (bookingToAdd.getPickupDateTime() != null) {
            //getTime twice, once for conversion to Date and once from Date to milliseconds.
            bookingDateLong = bookingToAdd.getPickupDateTime().getTime().getTime();
        } else {
            bookingDateLong = DateTime.now().getMillis();
        }
        return bookingDateLong;
    }

    /**
     * Adds the price details of a booking currently being created
     * @param bookingInformation    The information regarding the booking
     * @param booking   The booking to which we are adding the price details
     */
    private static void savePriceDetails(BookingInformation bookingInformation, BookingDAO booking) {
        Price price = bookingInformation.getPrice();
        // With no price in the result, booking.price stays unset.
        if (price != null) {
            PriceDAO priceDAO = transformPriceToDAO(price);
            priceDAO.save();
            booking.price = priceDAO;
        }
    }

    /**
     * Adds the preferences details of a booking currently being created
     * @param preferences The user's preferences for booking.
     * @param booking   The booking that we are adding the preferences to.
     */
    private static void savePreferencesDetails(Preferences preferences, BookingDAO booking) {
        if (preferences != null) {
            booking.preferences = preferences.getItem();
        }
    }

    /**
     * Adds the passenger details of a booking currently being created
     * @param bookingToAdd  The booking request being converted to DAO
     * @param booking   The DAO object that we are currently creating.
     */
    private static void savePassenger(KSoapBooking bookingToAdd, BookingDAO booking) {
        if (bookingToAdd.getPassenger() != null) {
            PassengerDAO passengerDAO = transformPassengerToDAO(bookingToAdd.getPassenger());
            passengerDAO.save();
            booking.passenger = passengerDAO;
        }
    }

    /**
     * Adds the addresses to a BookingDAO and also to the addresses table in the database. This also
     * checks for the addresses in the db, and if they already exist, links to the existing address
     * @param addresses The normalised addresses (from, via, to)
     * @param booking   The booking that we are creating
     */
    private static void saveAddressDetails(Address[] addresses, BookingDAO booking) {
        // A null address gives a null DAO, which is how a booking with no via address is stored.
        AddressDAO fromAddressDao = transformAddressToDAO(addresses[0]);
        // When a matching stored address exists, the booking links to that row instead of a new
        // copy.
        fromAddressDao = fetchFromDBIfExists(fromAddressDao);
        booking.fromAddress = fromAddressDao;

        AddressDAO viaAddressDao = transformAddressToDAO(addresses[1]);
        viaAddressDao = fetchFromDBIfExists(viaAddressDao);
        booking.viaAddress = viaAddressDao;

        AddressDAO toAddressDao = transformAddressToDAO(addresses[2]);
        toAddressDao = fetchFromDBIfExists(toAddressDao);
        booking.toAddress = toAddressDao;

        //For direct booker save the addresses as recent
        if (!(new TaxiSharedPreferences().getApplicationMode().isBusinessBookerEnabled())) {
            saveAddress(fromAddressDao,true);
            saveAddress(toAddressDao,true);
            saveAddress(viaAddressDao,true);
        } else {
            //business booker saves the addresses as not recent.
            saveAddress(fromAddressDao,false);
            saveAddress(toAddressDao,false);
            saveAddress(viaAddressDao,false);
        }
    }

    /**
     * Checks the database if an address like the address passed in exists. If one exists that is returned else the address passed in is returned
     * @param address The address to look for
     * @return The stored address if found, otherwise the given address
     */
    public static AddressDAO fetchFromDBIfExists(AddressDAO address) {
        // Null and empty addresses are returned unchanged and are never looked up.
        if (address != null && !address.isEmpty() && address.isAlreadyInDatabase()) {
            address = address.fetchLikeThis();
        }
        return address;
    }

    /**
     * Extracts the details about booking information into the BookingDAO object that we are creating
     * @param bookingInformation    The original bookingInformation object created from the WS response
     * @param booking   The booking that we are creating
     */
    private static void saveBookingInformationDetails(BookingInformation bookingInformation, BookingDAO booking) {
        booking.jobNumber = bookingInformation.getJobNumber();
        booking.status = bookingInformation.getStatus().toString();
        booking.serviceId = bookingInformation.getId();
    }

    /**
     * Saves the passed in address to the database
     * @param address   The address to be saved
     * @param isRecent  Whether the address is marked as recent
     */
    public static void saveAddress(AddressDAO address, boolean isRecent) {
        // Null or empty addresses are skipped, so a missing via address is never saved.
        if (address != null && !address.isEmpty()) {
            address.setIsRecent(isRecent);
            address.setLastUsedDate(DateTime.now());
            address.save();
        }
    }

    /**
     * Given an array of addresses, it returns the same array where the first address is the
     * 'from' address, second is 'via' and the third is the 'to' address. The draw back of the way
     * the web-service gives us the addresses is that either only two addresses may not give us an
     * indication of whether it corresponds to 'from' or 'to'. Hence we need this method.
     * @param addresses The original array of addresses for the booking.
     * @return          The normalised version of the addresses array.
     */
    private static Address[] normalizeAddressesArray(Address[] addresses) {

        // The result always has three slots, for example {A, B} becomes {A, null, B} and {A, B, C}
        // stays the same.
        List<Address> addressesList = new ArrayList<Address>(3);
        int numberOfAddress = addresses.length;
        // An empty array throws here, because the from address is read without a length check.
        addressesList.add(addresses[0]);            //FROM is always the first address object

        if (numberOfAddress == 3) {
            addressesList.add(addresses[1]);        //VIA is always the second address object
            addressesList.add(addresses[2]);        //TO is always the third address object
        } else if (numberOfAddress == 2) {
            addressesList.add(null);                //If VIA is null, then the API seems to not return a second address object
            addressesList.add(addresses[1]);        //So in this case, the second address object must mean that it is a 'to' ADDRESS
        }

        // With one address, or more than three, only from is kept and via and to stay null.
        return addressesList.toArray(new Address[3]);
    }

    /**
     * Converts an Address object returned form the WS and converts to an AddressDAO object.
     * @param address   The Address object to be converted.
     * @return          The AddressDAO object.
     */
    public static AddressDAO transformAddressToDAO(Address address) {
        if (address == null) {
            return null;
        }

        AddressDAO addressDAO = new AddressDAO();
        addressDAO.setHouseNo(address.getBuildingNameorNumber());
        addressDAO.setPostCode(address.getPostCode());
        addressDAO.setStreetName(address.getStreetName());
        addressDAO.setTownOrDistrict(address.getTownOrDistrict());
        // A null position causes an exception here; there is no null check on it.
        addressDAO.setLatitude(address.getPosition().getLatitude());
        addressDAO.setLongitude(address.getPosition().getLongitude());
        // The recent flag set here is overwritten later by saveAddress according to the
        // application mode.
        addressDAO.setIsRecent(true);
        addressDAO.setIsFavourite(false);

        return addressDAO;
    }

    /**
     * Converts a price object obtained from the WS response to a PriceDAO for storage in the database
     * @param price The price from the WS response
     * @return The PriceDAO object
     */
    public static PriceDAO transformPriceToDAO(Price price) {
        PriceDAO priceDAO = new PriceDAO();
        // Fare, fixed flag and distance are copied as they are, with no conversion.
        priceDAO.fare = price.getFare();
        priceDAO.isFixed = price.isIsFixed();
        priceDAO.distance = price.getDistance();
        return priceDAO;
    }

    /**
     * Converts a passengerContact obtained from the WS response to a PassengerDAO for storage in the database
     * @param passengerContact The passenger contact from the WS response
     * @return The PassengerDAO object
     */
    public static PassengerDAO transformPassengerToDAO(PassengerContact passengerContact) {
        PassengerDAO passengerDAO = new PassengerDAO();
        passengerDAO.name = passengerContact.getName();
        passengerDAO.phone = passengerContact.getPhone();
        passengerDAO.email = passengerContact.getEmail();
        return passengerDAO;
    }

    /**
     * Extracts an Account object (for the webservice) from an AccountDAO object
     * @param daos  The account data obtained from the database
     * @return  The API Account object.
     */
    public static Account extractAccountFromAccountDAO(AccountDAO daos) {
        Account account = new Account();
        account.setName(daos.accountName);
        account.setPassword(daos.password);
        return account;
    }

    /**
     * Extracts passenger data (API passenger object) from the AccountDAO
     * @param daos  The account table data from which to extract passenger data
     * @return      API passenger data
     */
    public static PassengerContact extractPassengerContactFromAccountDAO(AccountDAO daos) {
        PassengerContact passengerContact = new PassengerContact();
        passengerContact.setEmail(daos.email);
        passengerContact.setName(daos.fullName);
        passengerContact.setPhone(daos.phone);
        return passengerContact;
    }

    /**
     *  Gets the callback from the AccountDAO
     * @param daos  The account dao
     * @return      The callback number
     */
    public static String extractCallBackFromAccountDAO(AccountDAO daos) {
        return daos.callback;
    }
}
