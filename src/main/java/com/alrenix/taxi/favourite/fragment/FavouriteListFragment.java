package com.alrenix.taxi.favourite.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.action_mode.GeneralActionModeCallback;
import com.alrenix.taxi.favourite.action_mode.SaveActionModeCallback;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;
import com.alrenix.taxi.favourite.fragment.contract.IEnhancedViewClearer;
import com.alrenix.taxi.history.ui.BlockableSwipeRefreshLayout;
import com.alrenix.taxi.history.ui.BookingListItemRow;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.octo.android.robospice.SpiceManager;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;

public class FavouriteListFragment extends BasicFragment implements IEnhancedViewClearer {
    /**
     * Tag used by callers to find or replace this fragment in the back stack.
     */
    public static final String FAVOURITE_LIST_TAG = FavouriteListFragment.class.getCanonicalName() + "_tag";
    /**
     * Bundle key under which the current address list is saved and later restored on recreation.
     */
    private static final String FAVOURITES_LIST_PERSISTENCE_KEY = FavouriteListFragment.class.getCanonicalName() + "_bookingListPersistence";

    /**
     * Last created action mode, handles the action mode of favourite addresses
     */
    private ActionMode actionMode;
    /**
     * Model to initialize list view from database
     */
    private final FavouriteAdapterViewModel viewModel;
    /**
     * Places where {@link #spiceManager} is started and stopped defines a request execution range
     */
    private final SpiceManager spiceManager;
    private SearchField searchField;
    private boolean isDetailsVisible;
    private Booking booking;

    /**
     * The spice manager must exist before the view model, which keeps it to run its requests.
     */
    public FavouriteListFragment() {
        this.spiceManager = new SpiceManager(OfflineSpiceService.class);
        this.viewModel = new FavouriteAdapterViewModel(spiceManager, this);
    }

    protected EnhancedListView favouritesElv;

    protected BlockableSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list view is set up before any restore, so the restored addresses land in a
        // configured list.
        setupListView();
        if (savedInstanceState != null) {
            restoreViewState(savedInstanceState);
            // Listeners are reattached to a load the previous instance may have left running.
            viewModel.addPendingIntentsToSpice();
        }
        // Arguments are read on every creation, so booking and search field come from arguments,
        // not from saved state.
        fetchNeededArguments(this.getArguments());

        // The super call comes last, after the list and arguments are ready.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated with the app theme whatever the hosting activity's theme is.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        final BinderFactory binderFactory = new BinderFactoryBuilder()
                .mapView(BookingListItemRow.class, new BookingListItemRow.BookingListItemRowBinding())
                .mapView(BookingSeparator.class, new BookingSeparator.BookingSeparatorBinding())
                .build();
        final ViewBinder internalViewBinder = binderFactory.createViewBinder(contextThemeWrapper);
        View mainView = internalViewBinder.inflateAndBind(R.layout.fragment_favourite_list, viewModel);

        ButterKnife.inject(this, mainView);

        // Pull-to-refresh stays off; the layout is only used as a container here.
        swipeRefreshLayout.setEnabled(false);

        // A restored list is kept; only a fresh view loads from the database.
        if (savedInstanceState == null) {
            viewModel.loadFavouritesFromDB();
        }

        return mainView;
    }

    /**
     * Reads the booking, details visibility and search field from the arguments
     *
     * @param args - bundle with all necessary extra data
     */
    private void fetchNeededArguments(Bundle args) {
        if (args != null) {
            booking = (Booking) args.getParcelable(Booking.BOOKING_PERSISTENCE_KEY);
            isDetailsVisible = args.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY);
            searchField = SearchField.fromString(args.getString(SearchField.FIELD_KEY));
        }
    }

    /**
     * Setups every setting of list view
     */
    private void setupListView() {
        // Any swipe first closes an open action mode so it does not stay on a row being dismissed;
        // every row may be swiped.
        favouritesElv.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {
            @Override
            public boolean onShouldSwipe(EnhancedListView listView, int position) {
                hideActionMode();
                return true;
            }
        });

        favouritesElv.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
                // The returned undoable lets the list bring the removed address back.
                return viewModel.removeAddress(viewModel.getAddress(position));
            }
        });


        favouritesElv.setUndoStyle(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);
        favouritesElv.enableSwipeToDismiss();
        favouritesElv.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        favouritesElv.setSwipingLayout(R.id.swiping_layout_fl);
    }

    /**
     * Hides the action mode if it's visible
     */
    private void hideActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    protected void onFavouriteClick(View view, int position) {
        AddressDAO address = viewModel.getAddress(position);
        ActionMode.Callback callback;
        // Saving into a booking field needs both the field and the booking; if either is missing
        // the general browse callback is used.
        if (searchField != null && booking != null) {
            //search field and booking are available so we want to save favourite
            callback = new SaveActionModeCallback(this, address, view);
        } else {
            //is just browsing - true when user want's to check what's in his favourites irrespectively of opened booking
            callback = new GeneralActionModeCallback(viewModel, address, view);
        }
        // Kept so the mode can be finished on swipe or pause.
        actionMode = favouritesElv.startActionModeForChild(view, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save ArrayList<AddressDAO> to bundle
        outState.putSerializable(FAVOURITES_LIST_PERSISTENCE_KEY, viewModel.getAddresses());
    }

    /**
     * Restores the state of fragment
     *
     * @param savedInstanceState - bundle holding the saved address list
     */
    private void restoreViewState(Bundle savedInstanceState) {
        // A missing saved list gives a null argument to the address list constructor; a previous
        // save always stored one.
        AddressDAO.AddressList addresses = new AddressDAO.AddressList((ArrayList) savedInstanceState.getSerializable(FAVOURITES_LIST_PERSISTENCE_KEY));
        viewModel.setAddresses(addresses);
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open action mode is closed when the fragment leaves the foreground.
        hideActionMode();
    }

    @Override
    public void onDetach() {
        // The spice manager runs from attach to detach, so requests outlive stop and start.
        spiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Started after the super call, once an activity is attached.
        spiceManager.start(getActivity());
    }

    @Override
    public void clearUndoActions() {
        //Close undo button
        favouritesElv.discardUndo();
    }

    /**
     * Save filled field with given address, returns to {@link BookingFragment}
     *
     * @param address - clicked address
     */
    public void saveAddress(AddressDAO address) {
        // Only reachable from the save callback, which is created only when booking and search
        // field are both set.
        booking.setAddressField(searchField, AddressUtils.convertAddressDAOToModelAddress(address));

        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        bundle.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingFragment(), bundle, BookingFragment.BOOKING_TAG);
    }
}
