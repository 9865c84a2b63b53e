/*
 * Supplies the bound fields for one row of the standard history list, showing route and timing for
 * the booking RoboBinding passes to updateData, with a dash for any missing value. Unlike the
 * business-booker row model, it shows to and via addresses instead of masked passenger details.
 * Header, swipe text, busy state and test tracking work the same way through the shared
 * BookingAdapterViewModel.
 */
package com.alrenix.taxi.history.binding;

import android.content.Context;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.presentationmodel.AbstractPresentationModel;

public class BookingItemViewModel extends AbstractPresentationModel implements ItemPresentationModel<BookingDAO> {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("d MMM h:mma");
    private final Context context = TaxiApplication.getContext();
    private final BookingAdapterViewModel viewModel;
    private BookingDAO booking;
    private int index;

    public BookingItemViewModel(BookingAdapterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public String getStatus() {
        return booking.status != null ? booking.status : "-";
    }

    public void setStatus(String status) {
        booking.status = status;
    }

    public String getWhen() {
        return booking.bookingDate != null ? booking.bookingDate.toString(DATE_FORMAT) : "-";
    }

    public String getFrom() {
        return booking.fromAddress != null ? booking.fromAddress.toString() : "-";
    }

    public String getTo() {
        return booking.toAddress != null ? booking.toAddress.toString() : "-";
    }

    public String getVia() {
        return booking.viaAddress != null ? booking.viaAddress.toString() : "-";
    }

    public String getSwipingText() {
        // The swipe label follows the booking's cancel check: cancel while the booking can be
        // cancelled, delete otherwise.
        return booking.canBeCancelled() ? context.getString(R.string.cancel_booking) : context.getString(R.string.delete_booking);
    }

    public int getProgressBarVisibility() {
        return booking.isInProgress ? View.VISIBLE : View.GONE;
    }

    public boolean getIsViewEnabled() {
        // Disabled while setBookingProgress has marked the booking in progress.
        return !booking.isInProgress;
    }

    public int getHeaderVisibility() {
        return viewModel.shouldHaveHeader(booking, index) ? View.VISIBLE : View.GONE;
    }

    public int getTrackAllowed() {
        return View.GONE;
    }

    public void trackAllowedClick() {
        viewModel.getBooking(index).allowTestTracking();
        viewModel.refreshActionCallback(booking);
        firePropertyChange("trackAllowed");
    }

    public String getJobId() {
        return "#" + booking.jobNumber;
    }

    @Override
    public void updateData(int index, BookingDAO booking) {
        this.index = index;
        this.booking = booking;
        refreshPresentationModel();
    }
}
