/*
 * Plain holder for one BOOKING row, filled by BookingDao from a cursor and written back through
 * its bindValues, with fields in column order.
 */
package com.alrenix.taxi.old_app_transition.database.model;

/**
 * Booking row of the old application's database (table BOOKING), read only by the migration. The
 * addresses are referenced by their ADDRESS row ids; hidden is null for bookings never hidden.
 */
public class Booking {

    /**
     * Null until inserted. BookingDao then stores the assigned row id here.
     */
    private Long id;
    private String serviceId;
    private String job;
    private String status;
    private String notes;
    /**
     * Kept as a Date here. BookingDao converts it to and from epoch milliseconds.
     */
    private java.util.Date bookingDate;
    /**
     * ADDRESS row ids, not Address objects, so getting an address needs a separate load through
     * AddressDao. Each of the three may be null and is then stored as NULL.
     */
    private Long fromAddressId;
    private Long toAddressId;
    private Long viaAddressId;
    private Boolean hidden;

    public Booking() {
    }

    public Booking(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the BOOKING column order. BookingDao.readEntity passes the ten cursor
     * values in this order.
     */
    public Booking(Long id, String serviceId, String job, String status, String notes, java.util.Date bookingDate, Long fromAddressId, Long toAddressId, Long viaAddressId, Boolean hidden) {
        this.id = id;
        this.serviceId = serviceId;
        this.job = job;
        this.status = status;
        this.notes = notes;
        this.bookingDate = bookingDate;
        this.fromAddressId = fromAddressId;
        this.toAddressId = toAddressId;
        this.viaAddressId = viaAddressId;
        this.hidden = hidden;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public java.util.Date getBookingDate() {
        return bookingDate;
    }

    /**
     * Stores the reference as given, so a caller that changes that Date afterwards changes this
     * booking's value too.
     */
    public void setBookingDate(java.util.Date bookingDate) {
        this.bookingDate = bookingDate;
    }

    public Long getFromAddressId() {
        return fromAddressId;
    }

    public void setFromAddressId(Long fromAddressId) {
        this.fromAddressId = fromAddressId;
    }

    public Long getToAddressId() {
        return toAddressId;
    }

    public void setToAddressId(Long toAddressId) {
        this.toAddressId = toAddressId;
    }

    public Long getViaAddressId() {
        return viaAddressId;
    }

    public void setViaAddressId(Long viaAddressId) {
        this.viaAddressId = viaAddressId;
    }

    /**
     * May return null. Unboxing the result straight into a boolean would then throw a
     * NullPointerException.
     */
    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

}
