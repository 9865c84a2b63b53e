package com.alrenix.taxi.booking.controller;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import org.joda.time.DateTime;

/**
 * Keeps the booking model and the fields shown by {@link BookingFragment} in sync.
 */
public class DetailedBookingController {
    
    private final Booking booking;
    private final BookingFragment fragment;

    public DetailedBookingController(final Booking booking, final BookingFragment fragment) {
        this.booking = booking;
        this.fragment = fragment;
    }

    /**
     * Each setter updates the model first and then the matching field on screen, so the two stay
     * the same.
     */
    public void setFrom(final Address from) {
        booking.setFrom(from);
        fragment.setFieldText(SearchField.FROM, from);
    }

    public void setTo(final Address to) {
        booking.setTo(to);
        fragment.setFieldText(SearchField.TO, to);
    }

    public void setVia(final Address via) {
        booking.setVia(via);
        fragment.setFieldText(SearchField.VIA, via);
    }

    public void setWhen(final DateTime when) {
        booking.setWhen(when);
        fragment.setWhenText(when);
    }

    /**
     * A convenience method to set the given address to the right part of booking.
     * @param field The address part to put the address on
     * @param address The address to put.
     */
    public void setAddressField(final SearchField field, final Address address) {

        // Any field other than FROM, TO or VIA is ignored and nothing changes.
        switch (field) {
            case FROM:
                setFrom(address);
                break;
            case TO:
                setTo(address);
                break;
            case VIA:
                setVia(address);
                break;
        }
    }

    public void clearNotes() {
        // Notes are set to an empty string rather than null, while the passenger and the
        // preference are cleared to null.
        booking.setNotes("");
        fragment.clearNotes();
    }

    public void clearProfile() {
        booking.setPassengerContact(null);
        fragment.clearPassenger();
    }

    public void clearPreferences() {
        booking.setCurrentPreference(null);
        fragment.clearVehiclePreference();
    }

}
