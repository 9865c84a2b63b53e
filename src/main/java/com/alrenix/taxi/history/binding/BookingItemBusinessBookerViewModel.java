/*
 * Supplies the bound fields for one row of the business-booker history list. RoboBinding calls
 * updateData with each row's position and booking, then reads the getters, which show a dash for
 * any missing value. Passenger name and phone are masked: the name keeps its first three
 * characters and the phone its last three, with six asterisks added. The header, swipe text and
 * busy state come from the shared BookingAdapterViewModel and the booking's own checks.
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

public class BookingItemBusinessBookerViewModel extends AbstractPresentationModel implements ItemPresentationModel<BookingDAO> {

    /**
     * Renders a date such as 5 Mar 3:07PM.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("d MMM h:mma");
    private static final String MASK = "******";
    private static final int NUMBER_OF_LETTERS_TO_SHOW = 3;
    private final Context context = TaxiApplication.getContext();
    private final BookingAdapterViewModel viewModel;
    private BookingDAO booking;
    /**
     * Row position, used for the header check and for looking up the booking in the adapter list.
     */
    private int index;

    public BookingItemBusinessBookerViewModel(BookingAdapterViewModel viewModel) {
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

    public String getName() {
        return booking.passenger != null && booking.passenger.name != null ? addStarsAfter3Letters(booking.passenger.name) : "-";
    }

    public String getPhone() {
        return booking.passenger != null && booking.passenger.phone != null ? addStarsBefore3Letters(booking.passenger.phone) : "-";
    }

    public String getSwipingText() {
        return booking.canBeCancelled() ? context.getString(R.string.cancel_booking) : context.getString(R.string.delete_booking);
    }

    public int getProgressBarVisibility() {
        return booking.isInProgress ? View.VISIBLE : View.GONE;
    }

    public boolean getIsViewEnabled() {
        return !booking.isInProgress;
    }

    public int getHeaderVisibility() {
        // Passes this row's position to shouldHaveHeader, so the header marks where a new status
        // group starts.
        return viewModel.shouldHaveHeader(booking, index) ? View.VISIBLE : View.GONE;
    }

    public int getTrackAllowed() {
        // Returns GONE for every booking.
        return View.GONE;
    }

    public void trackAllowedClick() {
        // Flags the booking at this row's position for test tracking, then rebuilds the action
        // mode menu so the track action's visibility is checked again, and refreshes the bound
        // property.
        viewModel.getBooking(index).allowTestTracking();
        viewModel.refreshActionCallback(booking);
        firePropertyChange("trackAllowed");
    }

    public String getJobId() {
        return "#" + booking.jobNumber;
    }

    // Keeps the first letters and masks the rest
    private String addStarsAfter3Letters(String msg) {
        StringBuilder maskedMsg = new StringBuilder();
        // Values shorter than three characters are kept whole, so Al becomes Al******; otherwise
        // everything from index 3 on is cut, so Alexander becomes Ale******.
        if (msg.length() < NUMBER_OF_LETTERS_TO_SHOW) {
            maskedMsg.append(msg).append(MASK);
        } else {
            // append runs before delete's arguments are evaluated, so length() here is the length
            // after msg was appended.
            maskedMsg.append(msg).delete(NUMBER_OF_LETTERS_TO_SHOW, maskedMsg.length()).append(MASK);
        }
        return maskedMsg.toString();
    }

    // Keeps the last letters and masks everything before them
    private String addStarsBefore3Letters(String msg) {
        StringBuilder maskedMsg = new StringBuilder();
        maskedMsg.append(msg);
        int lengthOfBuilder = maskedMsg.length();
        // Only values longer than three characters are trimmed: 5551234 keeps 234 and becomes
        // ******234, while 12 stays whole as ******12.
        if (lengthOfBuilder > NUMBER_OF_LETTERS_TO_SHOW) {
            maskedMsg.delete(0, lengthOfBuilder - NUMBER_OF_LETTERS_TO_SHOW);
        }
        maskedMsg.insert(0, MASK);
        return maskedMsg.toString();
    }

    @Override
    public void updateData(int index, BookingDAO booking) {
        this.index = index;
        this.booking = booking;
        // Rebinds every property, since updateData may hand this model a different row.
        refreshPresentationModel();
    }
}
