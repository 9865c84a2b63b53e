/*
 * Plain holder for one ADDRESS row, filled by AddressDao from a cursor and written back by its
 * bindValues, with fields in column order.
 */
package com.alrenix.taxi.old_app_transition.database.model;

/**
 * Address row of the old application's database (table ADDRESS), read only by the migration.
 */
public class Address {

    /**
     * Null until the row is inserted. AddressDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String houseNo;
    private String streetName;
    private String townOrDistrict;
    private String postCode;
    /**
     * Double objects, so that a NULL LATITUDE or LONGITUDE column comes through as null rather
     * than 0.0.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Primitive booleans matching the NOT NULL columns. Both are false after the no-argument and
     * id-only constructors.
     */
    private boolean favourite;
    private boolean active;

    public Address() {
    }

    public Address(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the column order. AddressDao.readEntity passes the nine cursor values in
     * this order.
     */
    public Address(Long id, String houseNo, String streetName, String townOrDistrict, String postCode, Double latitude, Double longitude, boolean favourite, boolean active) {
        this.id = id;
        this.houseNo = houseNo;
        this.streetName = streetName;
        this.townOrDistrict = townOrDistrict;
        this.postCode = postCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favourite = favourite;
        this.active = active;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getTownOrDistrict() {
        return townOrDistrict;
    }

    public void setTownOrDistrict(String townOrDistrict) {
        this.townOrDistrict = townOrDistrict;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Named get rather than is, matching the calls in AddressDao.bindValues.
     */
    public boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
