/*
 * Stores taxi bookings in the Booking table. Each booking links to its from, to and via addresses,
 * an account, a price and a passenger. The list queries share one ordering: a status rank
 * (DESPATCHED, BOOKED, DONE, CANCELLED, UNKNOWN), then newest booking date. The passenger searches
 * join PassengerDAO and match on name, phone or both. Two of them only look back over a time
 * window read from resources. deleteMe removes the booking first, then deletes each linked address
 * that nothing else still needs.
 */
package com.alrenix.taxi.db.model;

import android.content.res.Resources;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.alrenix.taxi.R;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

@Table(name = "Booking")
public class BookingDAO extends Model implements Serializable {

    private static final String ID_COLUMN = "Id";
    private static final String SERVICE_ID_COLUMN = "ServiceId";
    private static final String JOB_NUMBER_COLUMN = "Job";
    private static final String BOOKING_DATE_COLUMN = "BookingDate";
    private static final String STATUS_COLUMN = "Status";
    private static final String NOTES_COLUMN = "Notes";
    private static final String PREFERENCES_COLUMN = "Preferences";
    public static final String FROM_ADDRESS_COLUMN = "FromAddress";
    public static final String TO_ADDRESS_COLUMN = "ToAddress";
    public static final String VIA_ADDRESS_COLUMN = "ViaAddress";
    private static final String ACCOUNT_COLUMN = "Account";
    private static final String PRICE_COLUMN = "Price";
    private static final String PASSENGER_COLUMN = "Passenger";
    /**
     * A name part of at least this many letters is matched as a prefix.
     */
    private final static int NUMBER_OF_LETTERS_TO_CUT = 3;

    /**
     * Not a column, so it is never stored. It is lost on reload and is not copied by the copy
     * constructor.
     */
    private boolean isTestTrackable = false;

    @Column(name = SERVICE_ID_COLUMN)
    public String serviceId;

    @Column(name = JOB_NUMBER_COLUMN)
    public String jobNumber;

    @Column(name = BOOKING_DATE_COLUMN)
    public DateTime bookingDate;

    @Column(name = STATUS_COLUMN)
    public String status;

    @Column(name = NOTES_COLUMN)
    public String notes;

    @Column(name = PREFERENCES_COLUMN)
    public String preferences;

    @Column(name = FROM_ADDRESS_COLUMN, notNull = true)
    public AddressDAO fromAddress;

    @Column(name = TO_ADDRESS_COLUMN)
    public AddressDAO toAddress;

    @Column(name = VIA_ADDRESS_COLUMN)
    public AddressDAO viaAddress;

    @Column(name = ACCOUNT_COLUMN, notNull = true)
    public AccountDAO account;

    /**
     * Not annotated as a column, so it is kept only in memory and in Java serialization.
     */
    public boolean isInProgress;

    /**
     * Cascade on delete means removing the referenced price row also removes the bookings that
     * point to it. The passenger column below behaves the same way.
     */
    @Column(name = PRICE_COLUMN, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public PriceDAO price;

    @Column(name = PASSENGER_COLUMN, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public PassengerDAO passenger;

    /**
     * A status outside the five ranked names yields NULL from the CASE. In SQLite's ascending
     * order, NULL sorts before rank 0.
     */
    public static BookingList getAllBookingsSortedByStatusAndDate() {

        final List<BookingDAO> bookingList = new Select()
                .from(BookingDAO.class)
                .orderBy("CASE " + STATUS_COLUMN + " WHEN '" + BookingStatus.DESPATCHED.name() + "' THEN 0 " +
                        "WHEN '" + BookingStatus.BOOKED.name() + "' THEN 1 " +
                        "WHEN '" + BookingStatus.DONE.name() + "' THEN 2 " +
                        "WHEN '" + BookingStatus.CANCELLED.name() + "' THEN 3 " +
                        "WHEN '" + BookingStatus.UNKNOWN.name() + "' THEN 4 END, " +
                        BOOKING_DATE_COLUMN + " DESC")
                .execute();

        return new BookingList(bookingList);
    }

    /**
     * Splits the key into a name part and up to three trailing digits. Example: "smi123" becomes
     * name "smi%" and phone ending "123", so any name starting with SMI (any case) and any phone
     * ending in 123 matches. For "ab12" the name stays "ab" with no wildcard. An empty key returns
     * an empty list without querying.
     */
    public static BookingList getSpecifiedUsersBookingsBy3letters(String usersKey, Resources resources) {
        BookingList bookingList;
        final int userKeyLength = usersKey.length();
        if (userKeyLength == 0) {
            bookingList = new BookingList();
        } else {
            String lastDigits = "\\d{0,3}$";
            String name = "";

            if (userKeyLength > 2) {
                // The trailing digits are cut; a name of 0 to 2 letters is left without a wildcard
                // and must match exactly.
                name = usersKey.replaceFirst(lastDigits, "");
            }

            if (name.length() >= NUMBER_OF_LETTERS_TO_CUT) {
                name += "%";
            }

            Pattern lastDigitsPattern = Pattern.compile(lastDigits);
            Matcher m = lastDigitsPattern.matcher(usersKey);
            // The pattern can match zero digits at the end of any string, so find() always
            // succeeds and group(0) is never null. A key without trailing digits yields "", and
            // "%" || "" then matches any non-null phone.
            m.find();
            String phoneEnding = m.group(0);

            // Only bookings inside the configured recent window, counted in minutes back from now,
            // are returned; the name match is case-insensitive and the phone must end in the digits
            // given.
            List<BookingDAO> bookings = new Select().from(BookingDAO.class)
                    .join(PassengerDAO.class).on(PASSENGER_COLUMN + " = " + PassengerDAO.TABLE_NAME + "." + ID_COLUMN)
                    .where(BOOKING_DATE_COLUMN + " >= " + (DateTime.now().minusMinutes(resources.getInteger(R.integer.business_booker_show_bookings_time)).getMillis()) + " " +
                            "AND UPPER(" + PassengerDAO.NAME_COLUMN + ") LIKE UPPER(?) AND " + PassengerDAO.PHONE_COLUMN + " LIKE '%' || ? ", name, phoneEnding)
                    .orderBy("CASE " + STATUS_COLUMN + " WHEN '" + BookingStatus.DESPATCHED.name() + "' THEN 0 " +
                            "WHEN '" + BookingStatus.BOOKED.name() + "' THEN 1 " +
                            "WHEN '" + BookingStatus.DONE.name() + "' THEN 2 " +
                            "WHEN '" + BookingStatus.CANCELLED.name() + "' THEN 3 " +
                            "WHEN '" + BookingStatus.UNKNOWN.name() + "' THEN 4 END, " +
                            BOOKING_DATE_COLUMN + " DESC")
                    .execute();
            bookingList = new BookingList(bookings);
        }
        return bookingList;
    }

    /**
     * The key goes into LIKE unchanged, so "%" or "_" in it act as wildcards. Without them it must
     * equal the name, ignoring case. The same recent-time window applies as in the three-letter
     * search.
     */
    public static BookingList getSpecifiedUsersBookingsName(String usersKey, Resources resources) {
        List<BookingDAO> bookings = new Select().from(BookingDAO.class)
                .join(PassengerDAO.class).on(PASSENGER_COLUMN + " = " + PassengerDAO.TABLE_NAME + "." + ID_COLUMN)
                .where(BOOKING_DATE_COLUMN + " >= " + (DateTime.now().minusMinutes(resources.getInteger(R.integer.business_booker_show_bookings_time)).getMillis()) + " " +
                        "AND UPPER(" + PassengerDAO.NAME_COLUMN + ") LIKE UPPER(?)", usersKey)
                .orderBy("CASE " + STATUS_COLUMN + " WHEN '" + BookingStatus.DESPATCHED.name() + "' THEN 0 " +
                        "WHEN '" + BookingStatus.BOOKED.name() + "' THEN 1 " +
                        "WHEN '" + BookingStatus.DONE.name() + "' THEN 2 " +
                        "WHEN '" + BookingStatus.CANCELLED.name() + "' THEN 3 " +
                        "WHEN '" + BookingStatus.UNKNOWN.name() + "' THEN 4 END, " +
                        BOOKING_DATE_COLUMN + " DESC")
                .execute();
        return new BookingList(bookings);
    }

    /**
     * This search has no time window. The same key is tried against both the phone and the name.
     */
    public static BookingList getSpecifiedUsersBookingsNameOrPhoneNumber(String usersKey) {

        List<BookingDAO> bookingList = new Select()
                .from(BookingDAO.class)
                .join(PassengerDAO.class).on(PASSENGER_COLUMN + " = " + PassengerDAO.TABLE_NAME + "." + ID_COLUMN)
                .where(PassengerDAO.PHONE_COLUMN + " LIKE ? OR " + PassengerDAO.NAME_COLUMN + " LIKE ?", usersKey, usersKey)
                .orderBy("CASE " + STATUS_COLUMN + " WHEN '" + BookingStatus.DESPATCHED.name() + "' THEN 0 " +
                        "WHEN '" + BookingStatus.BOOKED.name() + "' THEN 1 " +
                        "WHEN '" + BookingStatus.DONE.name() + "' THEN 2 " +
                        "WHEN '" + BookingStatus.CANCELLED.name() + "' THEN 3 " +
                        "WHEN '" + BookingStatus.UNKNOWN.name() + "' THEN 4 END, " +
                        BOOKING_DATE_COLUMN + " DESC")
                .execute();
        return new BookingList(bookingList);
    }

    /**
     * Only the listed columns are selected, so notes, preferences, price and passenger stay unset
     * on the returned object. The date is compared in epoch milliseconds. Returns null when no
     * booking matches.
     */
    public static BookingDAO getBookingFromLastTenMinutes(String jobNumber) {

        return  new Select("Id", "Status", "ServiceId", "Job", "BookingDate", "FromAddress",
                "ToAddress", "ViaAddress", "Account")
                .from(BookingDAO.class)
                .where(BOOKING_DATE_COLUMN + " >= " + (DateTime.now().minusMinutes(10).getMillis()) + " AND " + JOB_NUMBER_COLUMN + " = ?", jobNumber)
                .executeSingle();
    }

    public BookingDAO() {

    }

    /**
     * A shallow copy: the addresses, account, price and passenger objects are shared with the
     * source. The copy has no Id, so save() inserts a new row. isTestTrackable is not copied and
     * starts false.
     */
    public BookingDAO(BookingDAO source) {
        this.serviceId = source.serviceId;
        this.jobNumber = source.jobNumber;
        this.bookingDate =source.bookingDate;
        this.status = source.status;
        this.notes = source.notes;
        this.preferences = source.preferences;
        this.fromAddress = source.fromAddress;
        this.toAddress = source.toAddress;
        this.viaAddress = source.viaAddress;
        this.account = source.account;
        this.isInProgress = source.isInProgress;
        this.price = source.price;
        this.passenger = source.passenger;
    }

    /**
     * Matches on job number alone. A null job number matches no row.
     */
    public boolean isAlreadyInDatabase() {

        return new Select()
                .from(BookingDAO.class)
                .where(JOB_NUMBER_COLUMN + "= ?", this.jobNumber)
                .exists();
    }

    /**
     * The booking is deleted before its addresses are checked. Otherwise canBeDeleted would count
     * this booking as a reference, and no address would ever be removed. An address is deleted
     * only if no other booking uses it and it is not a favourite.
     */
    public void deleteMe() {

        AddressDAO tmpFrom = this.fromAddress;
        AddressDAO tmpTo = this.toAddress;
        AddressDAO tmpVia = this.viaAddress;

        this.delete();

        if (tmpFrom != null && tmpFrom.canBeDeleted()) {
            tmpFrom.delete();
        }

        if (tmpTo != null && tmpTo.canBeDeleted()) {
            tmpTo.delete();
        }

        if (tmpVia != null && tmpVia.canBeDeleted()) {
            tmpVia.delete();
        }
    }

    /**
     * A null status throws NullPointerException here, in canBeRemoved and in canBeTracked.
     */
    public boolean canBeCancelled() {
        return status.equals(BookingStatus.BOOKED.name()) || status.equals(BookingStatus.UNKNOWN.name());
    }

    public boolean canBeRemoved() {
        return !status.equals(BookingStatus.DESPATCHED.name());
    }

    /**
     * True for a despatched booking, or for any booking on which allowTestTracking was called in
     * this instance.
     */
    public boolean canBeTracked() {
        return status.equalsIgnoreCase(BookingStatus.DESPATCHED.toString()) || isTestTrackable;
    }

    public void allowTestTracking() {
        isTestTrackable = true;
    }

    public boolean isTestTrackable() {
        return isTestTrackable;
    }

    public static class BookingList extends ArrayList<BookingDAO> implements Serializable {

        public BookingList() {}

        public BookingList(List<BookingDAO> bookingList) {
            super(bookingList);
        }
    }
}
