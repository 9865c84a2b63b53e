/*
 * Holds the booking history list as a RoboBinding presentation model and carries out the list's
 * actions. The same BookingList is exposed as two bound properties, each wrapped by a different
 * item model, so every change fires both property names. Loading from the local database goes
 * through the offline SpiceManager, while status refresh and cancellation go through the online
 * one. Bookings with a cancel in flight are kept in cancelBookings or cancelAndDeleteBookings, so
 * addPendingIntentsToSpice can reattach listeners by request key. Dialogs, tracking and return
 * fares are handed to BookingListFragment, and deletions return an undo that restores a copy of
 * the booking.
 */
package com.alrenix.taxi.history.binding;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.db.model.comparator.BookingStatusAndDateComparator;
import com.alrenix.taxi.history.dialog.CancelAction;
import com.alrenix.taxi.history.dialog.CancelAndDeleteAction;
import com.alrenix.taxi.history.fragment.BookingListFragment;
import com.alrenix.taxi.history.spice.BookingCancelAndDeleteResponseListener;
import com.alrenix.taxi.history.spice.BookingCancelResponseListener;
import com.alrenix.taxi.history.spice.BookingCancelSpiceRequest;
import com.alrenix.taxi.history.spice.BookingStatusResponseListener;
import com.alrenix.taxi.history.spice.BookingStatusSpiceRequest;
import com.alrenix.taxi.history.spice.GetBookingsFromDBResponseListener;
import com.alrenix.taxi.history.spice.GetBookingsFromDBSpiceRequest;
import com.alrenix.taxi.history.spice.GetSpecificBookingsFromDBSpiceRequest;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.timroes.android.listview.EnhancedListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.presentationmodel.AbstractPresentationModel;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BookingAdapterViewModel extends AbstractPresentationModel implements Serializable {

    private final SpiceManager spiceManager;
    private final SpiceManager offlineSpiceManager;
    private final BookingListFragment bookingListFragment;
    /**
     * Bookings with a plain cancel request in flight; each listener is given this same list.
     */
    private ArrayList<BookingDAO> cancelBookings = new ArrayList<BookingDAO>();
    /**
     * Bookings whose cancel is paired with a delete; each listener is given this same list in the
     * same way.
     */
    private ArrayList<BookingDAO> cancelAndDeleteBookings = new ArrayList<BookingDAO>();
    private BookingDAO.BookingList bookings = new BookingDAO.BookingList();

    public BookingAdapterViewModel(SpiceManager spiceManager, SpiceManager offlineSpiceManager, BookingListFragment bookingListFragment) {
        this.spiceManager = spiceManager;
        this.offlineSpiceManager = offlineSpiceManager;
        this.bookingListFragment = bookingListFragment;
    }

    /**
     * Each row bound to this property gets its own BookingItemViewModel from
     * newItemPresentationModel.
     */
    @ItemPresentationModel(factoryMethod = "newItemPresentationModel", value = BookingItemViewModel.class)
    public BookingDAO.BookingList getBookings() {
        return bookings;
    }

    /**
     * Replaces the whole list and notifies both bound properties, because both read the same
     * field.
     */
    public void setBookings(BookingDAO.BookingList bookings) {
        this.bookings = bookings;
        firePropertyChange("bookings");
        firePropertyChange("bookingsBusinessBooker");
    }

    public BookingItemViewModel newItemPresentationModel() {
        return new BookingItemViewModel(this);
    }

    /**
     * Returns the same list as getBookings; only the item model differs, which is
     * BookingItemBusinessBookerViewModel with masked passenger details.
     */
    @ItemPresentationModel(factoryMethod = "newBusinessBookerPresentationModel", value = BookingItemBusinessBookerViewModel.class)
    public BookingDAO.BookingList getBookingsBusinessBooker() {
        return bookings;
    }

    public BookingItemBusinessBookerViewModel newBusinessBookerPresentationModel() {
        return new BookingItemBusinessBookerViewModel(this);
    }

    public BookingDAO getBooking(int position) {
        return bookings.get(position);
    }

    /**
     * Sets the row's busy flag, which item models turn into a visible progress bar and a disabled
     * view; pass fire as false to change several bookings and notify once.
     */
    public void setBookingProgress(BookingDAO booking, boolean inProgress, boolean fire) {
        booking.isInProgress = inProgress;
        if (fire) {
            firePropertyChange("bookings");
            firePropertyChange("bookingsBusinessBooker");
        }
    }

    public void sortBookingsByStatusAndDate() {
        // Sorting in place changes row order, so both properties are refreshed; BookingUndoable
        // relies on this to put a restored booking back in order.
        Collections.sort(bookings, new BookingStatusAndDateComparator());
        firePropertyChange("bookings");
        firePropertyChange("bookingsBusinessBooker");
    }

    public void loadBookingFromDB(SwipeRefreshLayout swipe_srl) {
        // Both database loads share GetBookingsFromDBResponseListener, which receives the refresh
        // layout and this model.
        offlineSpiceManager.execute(new GetBookingsFromDBSpiceRequest(), new GetBookingsFromDBResponseListener(swipe_srl, this));
    }

    public void loadSpecificBookingFromDB(SwipeRefreshLayout swipe_srl, String searchKey, Resources resources) {
        offlineSpiceManager.execute(new GetSpecificBookingsFromDBSpiceRequest(searchKey, resources), new GetBookingsFromDBResponseListener(swipe_srl, this));
    }

    public void refreshBookingsStatus(SwipeRefreshLayout swipe_srl) {
        // A fixed request key with ALWAYS_EXPIRED lets addPendingIntentsToSpice reattach to the same status
        // refresh after the listener has been detached.
        spiceManager.execute(new BookingStatusSpiceRequest(TaxiBookingService.getInstance(), bookings), BookingStatusSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new BookingStatusResponseListener(swipe_srl, this));
    }

    public void cancelAndDeleteBooking(BookingDAO bookingDAO) {
        cancelAndDeleteBookings.add(bookingDAO);
        // The booking joins the pending list before the request starts. The request key ends with
        // its id, so each booking's cancel has its own key that addPendingIntentsToSpice can
        // rebuild; for id 42 it is the base key followed by 42. ALWAYS_EXPIRED stops any cached
        // result from being reused.
        spiceManager.execute(new BookingCancelSpiceRequest(TaxiBookingService.getInstance(), bookingDAO), BookingCancelSpiceRequest.REQUEST_KEY + bookingDAO.getId(), DurationInMillis.ALWAYS_EXPIRED, new BookingCancelAndDeleteResponseListener(bookingDAO, this, cancelAndDeleteBookings));
    }

    public void cancelBooking(BookingDAO bookingDAO) {
        cancelBookings.add(bookingDAO);
        // Uses the same keying as cancelAndDeleteBooking, but the booking is tracked in
        // cancelBookings and gets the plain cancel listener.
        spiceManager.execute(new BookingCancelSpiceRequest(TaxiBookingService.getInstance(), bookingDAO), BookingCancelSpiceRequest.REQUEST_KEY + bookingDAO.getId(), DurationInMillis.ALWAYS_EXPIRED, new BookingCancelResponseListener(bookingDAO, this, cancelBookings));
    }

    public void cancelBookingWithDialog(BookingDAO bookingDAO) {
        // Does not cancel anything itself; it asks the fragment to show a confirmation dialog that
        // carries a CancelAction.
        bookingListFragment.showCancelConfirmationDialog(bookingDAO, new CancelAction());
    }

    public void selectFirstItemOnListIfBusinessBookerOn() {
        bookingListFragment.selectFirstItemOnListIfBusinessBookerOn();
    }

    public EnhancedListView.Undoable removeBooking(BookingDAO bookingDAO) {
        EnhancedListView.Undoable undoItem = null;
        // Three cases. A cancellable booking gets a cancel-and-delete confirmation and returns
        // null. A saved booking that cannot be cancelled is deleted at once and returns an undo. A
        // booking with a null id is left alone and also returns null.
        if (bookingDAO.canBeCancelled()) {
            bookingListFragment.showCancelConfirmationDialog(bookingDAO, new CancelAndDeleteAction());
        } else if (bookingDAO.getId() != null) {
            undoItem = deleteBooking(bookingDAO);
        }
        return undoItem;
    }

    /**
     * Deletes the booking whatever its status and returns the undo for it.
     */
    public EnhancedListView.Undoable deleteBooking(BookingDAO bookingDAO) {
        bookingDAO.delete();
        // The database row goes first, then the list entry, and both properties fire so either
        // list layout drops the row.
        bookings.remove(bookingDAO);
        firePropertyChange("bookings");
        firePropertyChange("bookingsBusinessBooker");
        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.booking_deleted, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
        return new BookingUndoable(bookingDAO);
    }

    public void addPendingIntentsToSpice(SwipeRefreshLayout swipe_srl) {
        // Reattaches to a status refresh still running under the fixed key; if none is pending,
        // nothing is added.
        spiceManager.addListenerIfPending(BookingDAO.BookingList.class, BookingStatusSpiceRequest.REQUEST_KEY, new BookingStatusResponseListener(swipe_srl, this));
        // Bookings still flagged in progress and in neither pending list are assumed to have a
        // pending cancel, so one is reattached for each.
        for (BookingDAO booking : bookings) {
            if (booking.isInProgress && !cancelBookings.contains(booking) && !cancelAndDeleteBookings.contains(booking)) {
                cancelBookings.add(booking);
            }
        }
        // Each pending booking is looked up under the same id-suffixed key that its cancel was
        // started with.
        for (final BookingDAO bookingDAO : cancelBookings) {
            spiceManager.addListenerIfPending(BookingDAO.class, BookingCancelSpiceRequest.REQUEST_KEY + bookingDAO.getId(), new BookingCancelResponseListener(bookingDAO, this, cancelBookings));
        }
        for (final BookingDAO bookingDAO : cancelAndDeleteBookings) {
            spiceManager.addListenerIfPending(BookingDAO.class, BookingCancelSpiceRequest.REQUEST_KEY + bookingDAO.getId(), new BookingCancelAndDeleteResponseListener(bookingDAO, this, cancelAndDeleteBookings));
        }
    }

    public boolean shouldHaveHeader(BookingDAO booking, int position) {
        boolean headerVisibility;
        // A header opens each run of equal statuses: the first row always gets one, and later rows
        // get one only when their status differs from the row above. Statuses A, A, B at positions
        // 0, 1, 2 give true, false, true.
        if (position > 0) {
            BookingDAO theBookingBefore = bookings.get(position - 1);
            if (!booking.status.equals(theBookingBefore.status)) {
                headerVisibility = true;
            } else {
                headerVisibility = false;
            }
        } else {
            headerVisibility = true;
        }
        return headerVisibility;
    }

    public ArrayList<BookingDAO> getCancelAndDeleteBookings() {
        return cancelAndDeleteBookings;
    }

    public void setCancelAndDeleteBookings(ArrayList<BookingDAO> cancelAndDeleteBookings) {
        this.cancelAndDeleteBookings = cancelAndDeleteBookings;
    }

    public ArrayList<BookingDAO> getCancelBookings() {
        return cancelBookings;
    }

    public void setCancelBookings(ArrayList<BookingDAO> cancelBookings) {
        this.cancelBookings = cancelBookings;
    }

    public void trackTaxi(BookingDAO booking) {
        bookingListFragment.trackTaxi(booking);
    }

    /**
     * Lets item models rebuild the action mode menu after a booking's track permission changes.
     */
    protected void refreshActionCallback(BookingDAO booking) {
        bookingListFragment.refreshActionModeForCurrentView(booking);
    }

    public void returnJourney(BookingDAO bookingDAO) {
        // Builds a model Booking from the stored one and swaps its ends, so a trip from X to Y is
        // offered back as Y to X.
        Booking booking = BookingConverter.convertToModelBooking(bookingDAO);
        Address oldFrom = booking.getFrom();
        booking.setFrom(booking.getTo());
        booking.setTo(oldFrom);
        bookingListFragment.bookReturnFare(booking);
    }

    private class BookingUndoable extends EnhancedListView.Undoable {

        private BookingDAO undoBooking;

        private BookingUndoable(BookingDAO bookingDAO) {
            undoBooking = bookingDAO;
        }

        @Override
        public void undo() {
            // Skips the restore if the booking is already listed; otherwise it saves a new
            // BookingDAO built from the deleted one, adds it, and re-sorts the list so it lands in
            // place.
            if (!bookings.contains(undoBooking)) {
                BookingDAO undeletedBooking = new BookingDAO(undoBooking);
                undeletedBooking.save();
                bookings.add(undeletedBooking);
                sortBookingsByStatusAndDate();
            }
        }
    }
}
