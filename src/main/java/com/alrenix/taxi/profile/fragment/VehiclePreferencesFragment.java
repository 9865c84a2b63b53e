/*
 * Shows the vehicle types the user can mark as preferred, with a switch that turns the whole list
 * on or off. The list is fetched over RoboSpice on first resume or on a pull to refresh. It is
 * then merged with the checked states saved in TaxiSharedPreferences and kept across recreation in
 * the saved instance state. The fetch callbacks stop the spinner and re-enable the UI, and the
 * adapter reports edits through updateData, which persists them. The SpiceManager is started in
 * onAttach and stopped in onDetach.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.adapter.VehiclePreferencesAdapter;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.ArrayList;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class VehiclePreferencesFragment extends BasicFragment implements IPreferencesRequestListener, VehiclePreferencesAdapter.IOnDataUpdate {
    /**
     * Both keys start with the class's canonical name, so the list key reads
     * com.alrenix.taxi.profile.fragment.VehiclePreferencesFragment_vehiclePreferencesListKey and
     * does not clash with other bundle entries.
     */
    public static final String VEHICLE_PREFERENCES_TAG = VehiclePreferencesFragment.class.getCanonicalName() + "_TAG";
    public static final String VEHICLE_PREFERENCES_LIST_KEY = VehiclePreferencesFragment.class.getCanonicalName() + "_vehiclePreferencesListKey";
    private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    /**
     * Null until a fetch succeeds or saved state restores it; onResume treats null as the signal
     * to fetch.
     */
    private ArrayList<VehiclePreferencesResult> preferencesResultList;
    private VehiclePreferencesAdapter vehiclePreferencesAdapter;

    @InjectView(R.id.vehicle_type_toggle_s)
    protected ProfileViewSwitch vehicleTypeToggleS;
    @InjectView(R.id.preferences_list_lv)
    protected ListView list;
    @InjectView(R.id.swipe_srl)
    protected SwipeRefreshLayout swipeSrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restored value is itself null if the state was saved before any fetch finished,
        // which makes onResume fetch again.
        if (savedInstanceState != null) {
            preferencesResultList = (ArrayList<VehiclePreferencesResult>) savedInstanceState.getSerializable(VEHICLE_PREFERENCES_LIST_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context newContext = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View view = inflater.cloneInContext(newContext).inflate(R.layout.fragment_vehicle_preferences, container, false);
        ButterKnife.inject(this, view);
        // The switch starts from the persisted flag; its listener is attached only later, in
        // onResume.
        vehicleTypeToggleS.setChecked(taxiSharedPreferences.getVehiclePreferencesEnabled());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeSrl.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
        swipeSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPreferences();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        vehicleTypeToggleS.setOnCheckedChangedListener(new VehicleTypeListener());
        if (preferencesResultList == null) {
            // Posted to the view's message queue so the spinner is turned on after the view has
            // been laid out.
            swipeSrl.post(new Runnable() {
                @Override
                public void run() {
                    swipeSrl.setRefreshing(true);
                    getPreferences();
                }
            });
        } else {
            setupAdapter(preferencesResultList);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(VEHICLE_PREFERENCES_LIST_KEY, preferencesResultList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with start in onAttach; ButterKnife.reset then nulls the injected views.
        spiceManager.shouldStop();
        ButterKnife.reset(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(getActivity());
    }

    private void setupAdapterOnResult(String[] result) {
        // A null result keeps whatever list and adapter were already shown.
        if (result != null) {
            preferencesResultList = prepareVehiclePreferencesData(result);
            setupAdapter(preferencesResultList);
        }
    }

    private void setUIEnabled(boolean enable) {
        vehicleTypeToggleS.setEnabled(enable);
        setListEnable(enable);
    }

    private void setListEnable(boolean enable) {
        // The list is enabled only when the caller asks for it and the stored switch flag is on.
        // For example, after a fetch with the switch off, enable is true but the rows stay
        // disabled.
        enableDisableViewGroup(list, (enable && taxiSharedPreferences.getVehiclePreferencesEnabled()));
    }

    /**
     * Recurses through the children and sets each one, but not viewGroup itself, so only the rows
     * the ListView has created at that moment are affected.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    private void setupAdapter(ArrayList<VehiclePreferencesResult> preferencesResultList) {
        if (preferencesResultList != null) {
            // A new adapter is built on each call, with this fragment as its IOnDataUpdate
            // callback.
            vehiclePreferencesAdapter = new VehiclePreferencesAdapter(preferencesResultList, getActivity(), this);
            list.setAdapter(vehiclePreferencesAdapter);
        }
    }

    private ArrayList<VehiclePreferencesResult> prepareVehiclePreferencesData(String[] result) {
        // Each server string becomes one unchecked entry, in the server's order.
        ArrayList<VehiclePreferencesResult> preferencesResults = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            preferencesResults.add(new VehiclePreferencesResult(result[i]));
        }
        // restore the checked state saved for matching vehicle types
        ArrayList<VehiclePreferencesResult> vehicleTypeSharedPreferencesList = taxiSharedPreferences.getVehiclePreferencesList();
        if (vehicleTypeSharedPreferencesList != null) {
            // Types match case-insensitively and the first saved match wins. With result {"Van",
            // "Sedan"} and a checked saved "sedan" entry, Sedan comes back checked and Van stays
            // unchecked. Saved types the server no longer returns are dropped.
            for (VehiclePreferencesResult mItem : preferencesResults) {
                for (VehiclePreferencesResult pItem : vehicleTypeSharedPreferencesList) {
                    if (mItem.getVehicleType().equalsIgnoreCase(pItem.getVehicleType())) {
                        mItem.setChecked(pItem.isChecked());
                        break;
                    }
                }
            }
        }
        return preferencesResults;
    }

    private void getPreferences() {
        setUIEnabled(false);
        // setUIEnabled(true) enables the list again when the fetch ends, whatever its outcome.
        setListEnable(false);
        swipeSrl.setRefreshing(true);
        // Uses the shared REQUEST_KEY with cache duration ALWAYS_EXPIRED, and the spice service runs uncached.
        spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()), BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new PreferencesSpiceListener(this));
    }

    @Override
    public void onPreferencesFetched(String[] result) {
        // Each of the three callbacks stops the spinner and re-enables the UI; only a successful
        // fetch replaces the list.
        swipeSrl.setRefreshing(false);
        setupAdapterOnResult(result);
        setUIEnabled(true);
    }

    @Override
    public void onPreferencesFetchFailed(String exception) {
        swipeSrl.setRefreshing(false);
        setUIEnabled(true);
        // Uses the application context so the message does not hold a reference to this fragment.
        RoboSandwich.makeText(TaxiApplication.getContext(), exception, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreferencesRequestNotFound() {
        // No pending request was found, so only the UI state is reset.
        swipeSrl.setRefreshing(false);
        setUIEnabled(true);
    }

    @Override
    public void updateData(ArrayList<VehiclePreferencesResult> preferencesResults) {
        // The adapter passes its whole list, which replaces the saved one, so checked states
        // survive the next fetch through prepareVehiclePreferencesData.
        taxiSharedPreferences.setVehiclePreferencesList(preferencesResults);
    }

    @Override
    public boolean getListState() {
        // Lets the adapter read the persisted switch flag.
        return taxiSharedPreferences.getVehiclePreferencesEnabled();
    }

    private class VehicleTypeListener implements ProfileViewSwitch.OnCheckedChangedListener {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Persists the flag before setListEnable reads it back, so the list follows the new
            // state at once.
            taxiSharedPreferences.setVehiclePreferencesEnabled(isChecked);
            setListEnable(isChecked);
        }
    }
}
