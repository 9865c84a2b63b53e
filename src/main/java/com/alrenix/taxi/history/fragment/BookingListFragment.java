/*
 * Shows the user's bookings in a swipe-enabled list whose layout is bound through RoboBinding to a
 * BookingAdapterViewModel. The application mode from shared preferences picks the layout and the
 * data. In business booker mode bookings load by a search key, taken from the arguments or from
 * SearchUsersBookingsDialog, for which this fragment is the listener; otherwise all bookings load
 * from the database. Swiping a row cancels it behind a confirmation dialog or removes it with
 * undo, and tapping a row opens an action mode. The view model's lists and the search key survive
 * recreation through saved state, and both spice managers run between attach and detach.
 */
package com.alrenix.taxi.history.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.actionmode.BookingListActionModeCallback;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.history.dialog.CancelConfirmationDialog;
import com.alrenix.taxi.history.dialog.IConfirmedAction;
import com.alrenix.taxi.history.dialog.SearchUsersBookingsDialog;
import com.alrenix.taxi.history.ui.BookingListItemRow;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;

public class BookingListFragment extends BasicFragment implements SearchUsersBookingsDialog.SearchUsersBookingListener {

    public static final String BOOKING_LIST_TAG = BookingListFragment.class.getCanonicalName() + "_tag";
    /**
     * Also used as the argument key that choseAppMode reads a prefilled search term from, which is
     * why it is public.
     */
    public static final String SEARCH_KEY_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_searchKeyPersistence";
    private static final String BOOKING_LIST_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_bookingListPersistence";
    private static final String CANCEL_BOOKINGS_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_cancelBookingsListPersistence";
    private static final String CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY = BookingListFragment.class.getCanonicalName() + "_cancelPAndDeleteBookingsListPersistence";
    protected EnhancedListView bookings_elv;
    protected SwipeRefreshLayout swipe_srl;
    /**
     * Created in onCreateView, so onViewCreated and every later callback can rely on it being set.
     */
    private BusinessBookerManager businessBookerManager;
    private BookingListActionModeCallback actionModeCallback;
    /**
     * Last started action mode, kept so that swipes, refreshes and onPause can finish it.
     */
    private ActionMode actionMode;
    /**
     * Both managers are started in onAttach and stopped in onDetach; the view model receives them
     * when the fragment is constructed, before they start.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private final SpiceManager offlineSpiceManager = new SpiceManager(OfflineSpiceService.class);
    private final BookingAdapterViewModel viewModel = new BookingAdapterViewModel(spiceManager, offlineSpiceManager, this);
    /**
     * Current search term in business booker mode; it stays null until a search runs or a saved
     * value is restored, and it is handed to the track screen.
     */
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupListView needs bookings_elv and swipe_srl, which are injected in onCreateView, so
        // it has to run after the view exists.
        setupListView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // Maps the custom row and separator views to their RoboBinding bindings so the inflated
        // layout can bind them to the view model.
        BinderFactory binderFactory = new BinderFactoryBuilder()
                .mapView(BookingListItemRow.class, new BookingListItemRow.BookingListItemRowBinding())
                .mapView(BookingSeparator.class, new BookingSeparator.BookingSeparatorBinding()).build();

        businessBookerManager = new BusinessBookerManager();
        ViewBinder viewBinder = binderFactory.createViewBinder(contextThemeWrapper);

        View rootView;

        // Business booker mode uses its own layout; both layouts are bound to the same view model.
        if (businessBookerManager.isBusinessBookerEnabled()) {
            rootView = viewBinder.inflateAndBind(R.layout.fragment_booking_list_business_booker, viewModel);
        } else {
            rootView = viewBinder.inflateAndBind(R.layout.fragment_booking_list, viewModel);
        }
        // Injection must follow inflation; it fills bookings_elv and swipe_srl and attaches the
        // item click handler.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation the application mode decides what to load; after recreation the saved
        // lists are restored instead of reloading.
        if (savedInstanceState == null) {
            businessBookerManager.choseAppMode(this, getArguments());
        } else {
            restoreViewState(savedInstanceState);
        }
    }

    /**
     * Reloads with the stored search key in business booker mode, otherwise loads all bookings
     * from the database; a null searchKey becomes an empty search through search.
     */
    private void refreshBookingsOnStart() {
        if (businessBookerManager.isBusinessBookerEnabled()) {
            search(searchKey);
        } else {
            viewModel.loadBookingFromDB(swipe_srl);
        }
    }

    private void setupListView() {
        // Every swipe is allowed, and starting one first closes any open action mode.
        bookings_elv.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {
            @Override
            public boolean onShouldSwipe(EnhancedListView enhancedListView, int i) {
                hideActionMode();
                return true;
            }
        });
        bookings_elv.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView enhancedListView, int position) {
                // A cancellable booking goes to the confirmation dialog and returns null, which
                // offers no undo; any other booking is removed and its Undoable lets the user
                // restore it.
                EnhancedListView.Undoable undoable = null;
                BookingDAO booking = viewModel.getBooking(position);
                if (booking.canBeCancelled()) {
                    viewModel.cancelBookingWithDialog(booking);
                } else {
                    undoable = viewModel.removeBooking(booking);
                }
                return undoable;
            }
        });
        bookings_elv.setUndoStyle(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);
        bookings_elv.enableSwipeToDismiss();
        // Rows can only be swiped toward the end edge, and the swiping_layout_fl child is the part
        // that moves.
        bookings_elv.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        bookings_elv.setSwipingLayout(R.id.swiping_layout_fl);
        swipe_srl.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        swipe_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The action mode is closed and pending undo entries are discarded before the list
                // reloads.
                hideActionMode();
                bookings_elv.discardUndo();
                refreshBookingsOnStart();
            }
        });
    }

    private void hideActionMode() {
        if (null != actionMode) {
            actionMode.finish();
        }
    }

    /**
     * In business booker mode this clicks the first visible row after 200 ms (1000 / 5), which
     * opens its action mode through onBookingClick; nothing happens while the list has no rows.
     */
    public void selectFirstItemOnListIfBusinessBookerOn() {
        if (businessBookerManager.isBusinessBookerEnabled()) {
            View firstRow = bookings_elv.getChildAt(0);

            if (firstRow != null) {
                if (firstRow != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bookings_elv.performItemClick(bookings_elv.getChildAt(0), 0, 0);
                        }
                    }, DateUtils.SECOND_IN_MILLIS / 5);
                }
            }
        }
    }

    /**
     * Ignored while a refresh runs or the booking is in progress; otherwise it opens action mode
     * unless one is already open for this same booking, so tapping the selected row again does
     * nothing.
     */
    protected void onBookingClick(View view, int positionRaw) {
        BookingDAO booking = viewModel.getBooking(positionRaw);
        if (!swipe_srl.isRefreshing() && !booking.isInProgress) {
            if (actionModeCallback == null || !actionModeCallback.isTheSame(booking) || !actionModeCallback.isActionModeOpen()) {
                startActionMode(view, booking);
            }
        }
    }

    /**
     * Updates the action mode buttons only when the open action mode belongs to the booking that
     * changed.
     */
    public void refreshActionModeForCurrentView(BookingDAO booking) {
        if (actionModeCallback != null && actionModeCallback.isActionModeOpen() && actionModeCallback.isTheSame(booking)) {
            actionModeCallback.updateButtonsVisibility();
        }
    }

    /**
     * Each start builds a new callback that holds the view model, the booking, the row view and
     * the application mode.
     */
    private void startActionMode(View view, BookingDAO dao) {
        actionModeCallback = new BookingListActionModeCallback(viewModel, dao, view, businessBookerManager.getApplicationMode());
        actionMode = bookings_elv.startActionModeForChild(view, actionModeCallback);
        actionMode = bookings_elv.startActionMode(actionModeCallback);
    }

    /**
     * Hands the current search key to TrackFragment; opening goes through the activity, which must
     * implement IOpenFragment.
     */
    public void trackTaxi(BookingDAO bookingDAO) {
        Fragment fragment = TrackFragment.newInstance(bookingDAO, searchKey);
        ((IOpenFragment) getActivity()).openFragmentWithBundle(fragment, fragment.getArguments(), TrackFragment.TRACK_TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BOOKING_LIST_PERSISTENCE_KEY, viewModel.getBookings());
        outState.putSerializable(CANCEL_BOOKINGS_PERSISTENCE_KEY, viewModel.getCancelBookings());
        outState.putSerializable(CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY, viewModel.getCancelAndDeleteBookings());
        outState.putString(SEARCH_KEY_PERSISTENCE_KEY, searchKey);
    }

    private void restoreViewState(Bundle savedInstanceState) {
        // The saved booking list is read as an ArrayList of BookingDAO and wrapped again in a
        // BookingList.
        viewModel.setBookings(new BookingDAO.BookingList((ArrayList<BookingDAO>) savedInstanceState.getSerializable(BOOKING_LIST_PERSISTENCE_KEY)));
        viewModel.setCancelBookings((ArrayList<BookingDAO>) savedInstanceState.getSerializable(CANCEL_BOOKINGS_PERSISTENCE_KEY));
        viewModel.setCancelAndDeleteBookings((ArrayList<BookingDAO>) savedInstanceState.getSerializable(CANCEL_AND_DELETE_BOOKINGS_PERSISTENCE_KEY));
        searchKey = savedInstanceState.getString(SEARCH_KEY_PERSISTENCE_KEY);
        // A confirmation dialog still open from before the recreation acts on this view model.
        CancelConfirmationDialog.refireDialog(viewModel);
    }

    /**
     * The dialog receives the view model, booking and action before show, as its setStartArguments
     * requires.
     */
    public void showCancelConfirmationDialog(BookingDAO booking, IConfirmedAction action) {
        CancelConfirmationDialog cancelConfirmationDialog = new CancelConfirmationDialog();
        cancelConfirmationDialog.setStartArguments(viewModel, booking, action);
        cancelConfirmationDialog.show(getFragmentManager(), CancelConfirmationDialog.CANCEL_CONFIRMATION_DIALOG_TAG);
    }

    /*
     * ROBOSPICE
     */
    @Override
    public void onPause() {
        super.onPause();
        // Closes any open action mode when the fragment leaves the foreground.
        hideActionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onAttach has started the spice managers, so the view model can queue its
        // pending requests on them.
        viewModel.addPendingIntentsToSpice(swipe_srl);
    }

    @Override
    public void onDetach() {
        // shouldStop stops the managers that onAttach started, before the fragment loses its
        // activity.
        spiceManager.shouldStop();
        offlineSpiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both managers start on every attach, with the activity as their context.
        spiceManager.start(getActivity());
        offlineSpiceManager.start(getActivity());
    }

    /*
     * ROBOSPICE END
     */

    /**
     * Opens the detailed booking screen with the given booking.
     */
    public void bookReturnFare(Booking modelBooking) {
        // Puts the booking under its persistence key and opens detailed booking mode; the activity
        // must be a MainActivity.
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, modelBooking);
        ((MainActivity) getActivity()).openDrawerItemByBookingType(BookingMode.DETAILED, bundle);
    }

    @Override
    public void search(String search) {
        // A null search is stored as an empty string, so searchKey is never null after a search;
        // search(null) loads with "".
        searchKey = (search == null) ? "" : search;
        viewModel.loadSpecificBookingFromDB(swipe_srl, searchKey, getResources());
    }

    /**
     * Asks the preferences for the application mode on each call rather than caching it.
     */
    private class BusinessBookerManager {

        private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

        private boolean isBusinessBookerEnabled() {
            return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
        }

        private ApplicationMode getApplicationMode() {
            return taxiSharedPreferences.getApplicationMode();
        }

        /**
         * In business booker mode a non-empty search key in the arguments runs the search
         * directly, while missing arguments, a missing key or an empty key open the search dialog
         * with this fragment as listener; outside that mode all bookings load from the database.
         * Example: a key of "abc" searches for "abc", and a key of "" opens the dialog.
         */
        private void choseAppMode(final SearchUsersBookingsDialog.SearchUsersBookingListener searchUsersBookingListener, Bundle arguments) {
            if (businessBookerManager.isBusinessBookerEnabled()) {
                if ((arguments != null) && arguments.containsKey(SEARCH_KEY_PERSISTENCE_KEY)) {
                    searchKey = arguments.getString(SEARCH_KEY_PERSISTENCE_KEY, "");
                    if (!TextUtils.isEmpty(searchKey)) {
                        search(searchKey);
                    } else {
                        DialogFactory.showSearchUsersBookingsDialog(searchUsersBookingListener, getFragmentManager());
                    }
                } else {
                    DialogFactory.showSearchUsersBookingsDialog(searchUsersBookingListener, getFragmentManager());
                }
            } else {
                viewModel.loadBookingFromDB(swipe_srl);
            }
        }
    }
}
