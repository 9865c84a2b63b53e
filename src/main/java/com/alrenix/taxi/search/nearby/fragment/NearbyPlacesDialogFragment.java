/*
 * Dialog that lists places near a coordinate and turns the one the user picks into an Address for
 * a listener fragment. On resume it sends a nearby-places request through its own SpiceManager;
 * success fills the list, and failure shows an alert and closes. Picking a row sends a
 * place-details request whose outcome, through the AddressManager and IntermediateListener, ends
 * in placeDetailsSucceeded or placeDetailsFailed. Those methods forward to the listener and
 * dismiss. Coordinates, validator and the listener reference come from getStartArguments or from
 * saved state, and fetched results survive recreation.
 */
package com.alrenix.taxi.search.nearby.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.nearby.adapter.NearbyPlacesAdapter;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.nearby.net.contract.INearbyPlacesListener;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlacesResult;
import com.alrenix.taxi.search.nearby.net.spice.detail.PlaceDetailsResponseListener;
import com.alrenix.taxi.search.nearby.net.spice.detail.PlaceDetailsSpiceRequest;
import com.alrenix.taxi.search.nearby.net.spice.nearby.NearbyPlacesListener;
import com.alrenix.taxi.search.nearby.net.spice.nearby.NearbyPlacesRequest;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class NearbyPlacesDialogFragment extends SingleDialogFragment implements DialogInterface.OnClickListener, IListenForPlaceDetails, INearbyPlacesListener {

    public static final String TAG = NearbyPlacesDialogFragment.class.getCanonicalName() + "_TAG";

    public static final String VALIDATOR_PARAM = NearbyPlacesDialogFragment.class.getCanonicalName() + "_validator";

    private static final String LAT_LNG_PARAM = NearbyPlacesDialogFragment.class.getCanonicalName() + "_latLng";

    private static final String SEARCH_SELECTED_LISTENER_PARAM = NearbyPlacesDialogFragment.class.getCanonicalName() + "_searchSelectedListener";

    private static final String SEARCH_RESULTS_KEY = NearbyPlacesDialogFragment.class.getCanonicalName() + "_searchResults";

    private OutOfBoundsForFieldValidator validator;

    /**
     * The handler must be a Fragment held by the given FragmentManager: the cast fails otherwise.
     * putFragment stores a reference to it, which onCreate resolves back through the activity's
     * FragmentManager.
     */
    public static Bundle getStartArguments(LatLng cords, IListenForPlaceDetails searchResultClickHandler,
                                           OutOfBoundsForFieldValidator validator, FragmentManager fragmentManager) {
        Bundle args = new Bundle();
        args.putParcelable(LAT_LNG_PARAM, cords);
        args.putSerializable(VALIDATOR_PARAM, validator);
        fragmentManager.putFragment(args, SEARCH_SELECTED_LISTENER_PARAM, (Fragment) searchResultClickHandler);
        return args;
    }

    /**
     * One manager per dialog, started in onAttach and stopped in onDetach, so requests only run
     * while the dialog is attached.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);

    /**
     * Non-null while a nearby-places request is outstanding. Both response callbacks clear it, and
     * onResume checks it so it does not send a duplicate request.
     */
    private NearbyPlacesRequest nearbyPlacesRequest;

    /**
     * Latest place-details request, kept so onDetach can cancel it.
     */
    private PlaceDetailsSpiceRequest request;

    private Dialog displayedDialog;

    /**
     * Loaded nearby places, saved in onSaveInstanceState so a recreated dialog can show them
     * without a new request.
     */
    private NearbySearchResult searchResult;

    private LatLng cords;

    /**
     * Receives the final Address or error message. It is resolved from a Fragment reference, so it
     * is the listener fragment itself.
     */
    private IListenForPlaceDetails nearbyListener;

    private NearbyPlacesAdapter nearbyPlacesAdapter;

    private ContextThemeWrapper contextThemeWrapper;

    @InjectView(android.R.id.list)
    protected ListView list;

    @InjectView(R.id.progressBar_pb)
    protected SmoothProgressBar progressBar;

    private AddressManager addressManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments because it also carries fetched results. With neither
        // bundle present, cords, validator and nearbyListener stay null.
        if (savedInstanceState != null) {
            searchResult = (NearbySearchResult) savedInstanceState.getSerializable(SEARCH_RESULTS_KEY);
            cords = savedInstanceState.getParcelable(LAT_LNG_PARAM);
            nearbyListener = (IListenForPlaceDetails) getActivity().getFragmentManager()
                    .getFragment(savedInstanceState, SEARCH_SELECTED_LISTENER_PARAM);
            validator = (OutOfBoundsForFieldValidator) savedInstanceState.getSerializable(VALIDATOR_PARAM);
        } else if (getArguments() != null) {
            cords = getArguments().getParcelable(LAT_LNG_PARAM);
            validator = (OutOfBoundsForFieldValidator) getArguments().getSerializable(VALIDATOR_PARAM);
            nearbyListener = (IListenForPlaceDetails) getActivity().getFragmentManager()
                    .getFragment(getArguments(), SEARCH_SELECTED_LISTENER_PARAM);
        }
        // Built in both cases with whatever validator was found. The
        // geocoder_address_for_house_no_limit integer resource is passed through unchanged.
        addressManager = new AddressManager(spiceManager, new IntermediateListener(), validator,
                getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results restored from saved state are shown straight away, with no new network request;
        // a request still pending from before a pause is not sent again.
        if (searchResult == null && nearbyPlacesRequest == null) {
            nearbyPlacesRequest = new NearbyPlacesRequest(cords);
            progressBar.setVisibility(View.VISIBLE);

            //fetch nearby places via the spice service
            spiceManager.execute(nearbyPlacesRequest, new NearbyPlacesListener(this));
        } else if (searchResult != null) {
            uiToSettledState();
            setupAdapter(searchResult);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both requests that may still be running are cancelled before the manager is asked to
        // stop.
        if (nearbyPlacesRequest != null) {
            spiceManager.cancel(nearbyPlacesRequest);
        }
        if (request != null) {
            spiceManager.cancel(request);
        }
        spiceManager.shouldStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SEARCH_RESULTS_KEY, searchResult);
        outState.putParcelable(LAT_LNG_PARAM, cords);
        outState.putSerializable(VALIDATOR_PARAM, validator);
        // The listener is saved again as a fragment reference, so it must still be in the
        // activity's FragmentManager. The cast fails if it is not a Fragment.
        getActivity().getFragmentManager()
                .putFragment(outState, SEARCH_SELECTED_LISTENER_PARAM, (Fragment) nearbyListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        displayedDialog = super.onCreateDialog(savedInstanceState);
        displayedDialog.setTitle(getActivity().getString(R.string.fetching_nearby_places));
        return displayedDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated with the app theme, and the same wrapper later styles the adapter
        // rows. onCreateView runs before onResume, so the wrapper exists by the time setupAdapter
        // needs it.
        contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View v = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper).inflate(R.layout.nearby_places_list, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(android.R.id.list);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
    }

    @OnItemClick(android.R.id.list)
    public void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes the adapter built in setupAdapter. The list is disabled and the bar
        // started so no second place can be picked while details load.
        PlacesResult selectedResult = nearbyPlacesAdapter.getItem(position);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.progressiveStart();
        list.setEnabled(false);
        request = new PlaceDetailsSpiceRequest(selectedResult.getPlaceId());
        // The response listener gets the place's position and the address manager. The manager was
        // built with IntermediateListener, whose callbacks end in placeDetailsSucceeded or
        // placeDetailsFailed.
        spiceManager.execute(request, new PlaceDetailsResponseListener(selectedResult.getPosition(), addressManager, this));
    }

    @Override
    public void requestFailed(String message) {
        // Clearing the marker lets onResume send a fresh request if the dialog shows again. The
        // error is logged and shown as an alert before the dialog closes.
        nearbyPlacesRequest = null;
        Log.d("RetrofitError", message);
        Crouton.makeText(getActivity(), message, Style.ALERT).show();
        dismiss();
    }

    @Override
    public void requestSucceeded(NearbySearchResult searchResult) {
        // With the marker cleared and results stored, a later onResume redisplays these results
        // instead of fetching again.
        nearbyPlacesRequest = null;
        this.searchResult = searchResult;
        uiToSettledState();
        setupAdapter(searchResult);
    }

    /**
     * Uses displayedDialog and the injected progressBar, so it may run only after both the dialog
     * and its view exist.
     */
    private void uiToSettledState() {
        displayedDialog.setTitle(R.string.nearby_places);
        progressBar.progressiveStop();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new adapter that replaces any earlier one, for example on every onResume
     * with restored results.
     */
    private void setupAdapter(NearbySearchResult searchResult) {
        nearbyPlacesAdapter = new NearbyPlacesAdapter(searchResult, contextThemeWrapper);
        list.setAdapter(nearbyPlacesAdapter);
    }

    /**
     * Both detail outcomes forward to the caller and then close the dialog. nearbyListener must be
     * non-null here, and it is set only from arguments or saved state.
     */
    @Override
    public void placeDetailsFailed(String message) {
        nearbyListener.placeDetailsFailed(message);
        dismiss();
    }

    @Override
    public void placeDetailsSucceeded(Address address) {
        nearbyListener.placeDetailsSucceeded(address);
        dismiss();
    }

    /**
     * Adapts AddressManager callbacks to this dialog: an updated address counts as success and a
     * problem message as failure. The validation flag is not used here.
     */
    private class IntermediateListener implements IOnAddressUpdateListener {

        @Override
        public void handleAddressUpdate(Address address) {
            placeDetailsSucceeded(address);
        }

        @Override
        public void setDisableCityAndStreetValidation(boolean disableCityAndStreetValidation) {
            //ignored
        }

        @Override
        public void setProblemMessage(String problemMessage) {
            placeDetailsFailed(problemMessage);
        }
    }

}
