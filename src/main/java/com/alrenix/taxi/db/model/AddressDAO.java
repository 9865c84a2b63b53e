/*
 * Stores pickup and destination addresses in the Address table, together with favourite, recent
 * and default-from/to flags. Static queries return favourites, recents or both as AddressList
 * objects. The setters enforce that at most one row holds each default flag: setting a flag true
 * first clears it on every stored row. Getters return "-" for a missing text part. That
 * placeholder drives isEmpty, the duplicate lookups and toString. canBeDeleted checks BookingDAO
 * rows before an address is removed.
 */
package com.alrenix.taxi.db.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@Table(name = "Address")
public class AddressDAO extends Model implements Serializable {

    private static final String HOUSE_NO_COLUMN = "HouseNo";
    private static final String STREET_NAME_COLUMN = "StreetName";
    private static final String TOWN_OR_DISTRICT_COLUMN = "TownOrDistrict";
    private static final String POST_CODE_COLUMN = "PostCode";
    private static final String LATITUDE_COLUMN = "Latitude";
    private static final String LONGITUDE_COLUMN = "Longitude";
    private static final String IS_DEFAULT_FROM_COLUMN = "IsDefaultFrom";
    private static final String IS_DEFAULT_TO_COLUMN = "IsDefaultTo";
    private static final String IS_RECENT_COLUMN = "IsRecent";
    private static final String IS_FAVOURITE_COLUMN = "IsFavourite";
    private static final String LAST_USE_DATE = "LastUseDate";
    private static final String ADDED_TO_FAVOURITE_DATE = "AddedToFavouriteDate";

    @Column(name = HOUSE_NO_COLUMN)
    private String houseNo;

    @Column(name = STREET_NAME_COLUMN)
    private String streetName;

    @Column(name = TOWN_OR_DISTRICT_COLUMN)
    private String townOrDistrict;

    @Column(name = POST_CODE_COLUMN)
    private String postCode;

    @Column(name = LATITUDE_COLUMN)
    private Double latitude;

    @Column(name = LONGITUDE_COLUMN)
    private Double longitude;

    @Column(name = IS_DEFAULT_FROM_COLUMN)
    private Boolean isDefaultFrom;

    @Column(name = IS_DEFAULT_TO_COLUMN)
    private Boolean isDefaultTo;

    @Column(name = IS_RECENT_COLUMN)
    private Boolean isRecent;

    @Column(name = IS_FAVOURITE_COLUMN)
    private Boolean isFavourite;

    /**
     * Stored under the column LastUseDate; getRecent orders by it.
     */
    @Column(name = LAST_USE_DATE)
    private DateTime lastUsedDate;

    @Column(name = ADDED_TO_FAVOURITE_DATE)
    private DateTime addedToFavouriteDate;

    /**
     * The int is boxed to Integer, so any value becomes a LIMIT. Only the no-argument overload
     * passes null and gets every row.
     */
    public static AddressList getFavourites(int limit) {
        return getFavouritesWithLimit(limit);
    }

    public static AddressList getFavourites() {
        return getFavouritesWithLimit(null);
    }

    /**
     * Rows whose favourite flag is NULL are excluded, because NULL = value is never true in SQL.
     * Results are newest-added first, and a null limit means no LIMIT clause.
     */
    private static AddressList getFavouritesWithLimit(Integer limit) {

        AddressList addresses = new AddressList();

        From query = new Select()
                .from(AddressDAO.class)
                .where(IS_FAVOURITE_COLUMN + "= ? ", true)
                .orderBy(ADDED_TO_FAVOURITE_DATE + " DESC" );
        if(limit != null){
            query.limit(limit);
        }

        List<AddressDAO> selectedAddresses = query.execute();

        addresses.addAll(selectedAddresses);

        return addresses;

    }

    public static AddressList getRecent(int limit) {
        return getRecentWithLimit(limit);
    }

    public static AddressList getRecent() {
        return getRecentWithLimit(null);
    }

    /**
     * Recent excludes favourites so an address never shows in both lists; newest use first. A null
     * favourite flag counts as false, as in isFavourite().
     */
    private static AddressList getRecentWithLimit(Integer limit) {

        AddressList addresses = new AddressList();

        From query = new Select()
                .from(AddressDAO.class)
                .where("IFNULL(" + IS_FAVOURITE_COLUMN + ", 0)= ?  AND " + IS_RECENT_COLUMN + "= ?", false, true)
                .orderBy(LAST_USE_DATE + " DESC" );
        if(limit != null){
            query.limit(limit);
        }

        List<AddressDAO> selectedAddresses = query.execute();

        addresses.addAll(selectedAddresses);

        return addresses;

    }


    /**
     * A single query returns each row at most once, even when it is both favourite and recent.
     * Ordering IsFavourite DESC puts favourites first, sorted by when they were added. Remaining
     * rows have equal favourite dates in the usual case and fall through to last-use order, newest
     * first.
     */
    public static AddressList getRecentAndFavourites(){

        AddressList addresses = new AddressList();

        From query = new Select()
                .from(AddressDAO.class)
                .where(IS_FAVOURITE_COLUMN + "= ? OR " + IS_RECENT_COLUMN + "= ?", true, true)
                .orderBy(IS_FAVOURITE_COLUMN + " DESC, " + ADDED_TO_FAVOURITE_DATE + " DESC, " + LAST_USE_DATE +" DESC");

        List<AddressDAO> selectedAddresses = query.execute();

        addresses.addAll(selectedAddresses);

        return addresses;
    }

    public static AddressDAO getDefaultTo(){

        return getDefault(false);
    }

    public static AddressDAO getDefaultFrom(){

        return getDefault(true);
    }

    /**
     * Matches the flag stored as 1 and returns the first match, or null when no row holds the
     * flag.
     */
    private static AddressDAO getDefault(boolean isFrom){

        String column = isFrom ? IS_DEFAULT_FROM_COLUMN : IS_DEFAULT_TO_COLUMN;

        return new Select()
                .from(AddressDAO.class)
                .where(column + "=1")
                .executeSingle();
    }

    /**
     * Each cleared row is saved at once. Passing false to setIsDefaultTo skips the clearing
     * branch, so this loop does not recurse.
     */
    public static void clearDefaultTo() {

        final List<AddressDAO> list = new Select()
                .from(AddressDAO.class)
                .where(IS_DEFAULT_TO_COLUMN + "=1")
                .execute();

        for (AddressDAO address : list) {
            address.setIsDefaultTo(false);
            address.save();
        }
    }

    public static void clearDefaultFrom() {

        final List<AddressDAO> list = new Select()
                .from(AddressDAO.class)
                .where(IS_DEFAULT_FROM_COLUMN + "=1")
                .execute();

        for (AddressDAO address : list) {
            address.setIsDefaultFrom(false);
            address.save();
        }
    }


    /**
     * Collapses a null flag to false, so callers never unbox null. isRecent, isDefaultTo and
     * isDefaultFrom follow the same rule.
     */
    public Boolean isFavourite() {
        return !(isFavourite == null || !isFavourite);
    }

    public Boolean isRecent() {
        return !(isRecent == null || !isRecent);
    }

    /**
     * Every getter substitutes "-" for a null part, so an address with no parts at all is empty.
     */
    public Boolean isEmpty() {
        return  getHouseNo().equalsIgnoreCase("-") &&
                getStreetName().equalsIgnoreCase("-") &&
                getTownOrDistrict().equalsIgnoreCase("-") &&
                getPostCode().equalsIgnoreCase("-");
    }

    public Boolean isDefaultTo() {
        return !(isDefaultTo == null || !isDefaultTo);
    }

    public Boolean isDefaultFrom() {
        return !(isDefaultFrom == null || !isDefaultFrom);
    }

    /**
     * Passing true first clears the flag on every stored row, including this row if it is already
     * saved. Only then is the field set, and the caller must save() to persist it. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public void setIsDefaultTo(Boolean isDefaultTo) {
        if(isDefaultTo) {
            clearDefaultTo();
        }
        this.isDefaultTo = isDefaultTo;
    }

    /**
     * Works like setIsDefaultTo, but for the default pickup flag.
     */
    public void setIsDefaultFrom(Boolean isDefaultFrom) {
        if(isDefaultFrom) {
            clearDefaultFrom();
        }
        this.isDefaultFrom = isDefaultFrom;
    }

    public void setIsFavourite(Boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsRecent(Boolean isRecent) {
        this.isRecent = isRecent;
    }


    /**
     * Compares the getter values, so a null field is searched as "-"; a row holding NULL is read
     * as "-" the same way, and matches it.
     */
    public boolean isAlreadyInDatabase() {

        return new Select()
                .from(AddressDAO.class)
                .where("IFNULL(HouseNo, '-')= ?", getHouseNo())
                .where("IFNULL(StreetName, '-')= ?", getStreetName())
                .where("IFNULL(TownOrDistrict, '-')= ?", getTownOrDistrict())
                .where("IFNULL(PostCode, '-')= ?", getPostCode())
                .exists();
    }

    /**
     * Uses the same four-part match as isAlreadyInDatabase and returns the first matching row, or
     * null. Latitude, longitude and the flags play no part in the match.
     */
    public AddressDAO fetchLikeThis() {

        return new Select()
                .from(AddressDAO.class)
                .where("IFNULL(HouseNo, '-')= ?", getHouseNo())
                .where("IFNULL(StreetName, '-')= ?", getStreetName())
                .where("IFNULL(TownOrDistrict, '-')= ?", getTownOrDistrict())
                .where("IFNULL(PostCode, '-')= ?", getPostCode())
                .executeSingle();
    }

    /**
     * Skips parts that are "-" or empty. Example: houseNo "12", streetName "High St", town null,
     * postCode "AB1" gives "12 High St, AB1". Without a house number the result starts with a
     * space, " High St, AB1". With no parts the result is "".
     */
    public String toString(){

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(getHouseNo()) && !getHouseNo().equals("-")) {
            sb.append(getHouseNo());
        }

        if (!TextUtils.isEmpty(getStreetName()) && !getStreetName().equals("-")) {
            sb.append(" ").append(getStreetName());
        }

        if (!TextUtils.isEmpty(getTownOrDistrict()) && !getTownOrDistrict().equals("-")) {
            sb.append(", ").append(getTownOrDistrict());
        }

        if (!TextUtils.isEmpty(getPostCode()) && !getPostCode().equals("-")) {
            sb.append(", ").append(getPostCode());
        }
        return sb.toString();
    }

    /**
     * An address is kept while any booking refers to it as from, to or via, or while it is a
     * favourite. For a row that was never saved, getId() is null, so no booking matches.
     */
    public boolean canBeDeleted(){
        final boolean isReferenced = new Select()
                .from(BookingDAO.class)
                .where(BookingDAO.FROM_ADDRESS_COLUMN+ "= ?", getId())
                .or(BookingDAO.TO_ADDRESS_COLUMN+ "= ?", getId())
                .or(BookingDAO.VIA_ADDRESS_COLUMN + "= ?", getId())
                    .count() > 0;
        return !(isReferenced || isFavourite());
    }

    public String getHouseNo() {
        return houseNo == null ? "-" : houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetName() {
        return streetName == null ? "-" : streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getTownOrDistrict() {
        return townOrDistrict == null ? "-" : townOrDistrict;
    }

    public void setTownOrDistrict(String townOrDistrict) {
        this.townOrDistrict = townOrDistrict;
    }

    public String getPostCode() {
        return postCode == null ? "-" : postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public DateTime getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(DateTime lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public DateTime getAddedToFavouriteDate() {
        return addedToFavouriteDate;
    }

    public void setAddedToFavouriteDate(DateTime addedToFavouriteDate) {
        this.addedToFavouriteDate = addedToFavouriteDate;
    }

    /**
     * A named, Serializable list type, so whole result sets can be passed as one serializable
     * object.
     */
    public static class AddressList extends ArrayList<AddressDAO> implements Serializable {

        public AddressList() {
            super();
        }

        public AddressList(List<AddressDAO> list) {
            super(list);
        }
    }
}
