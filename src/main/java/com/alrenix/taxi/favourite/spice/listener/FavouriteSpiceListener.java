/*
 * Receives the favourites load result and pushes the address list into the adapter view model,
 * showing a short toast when the load fails or returns no addresses.
 */
package com.alrenix.taxi.favourite.spice.listener;

import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class FavouriteSpiceListener implements PendingRequestListener<AddressDAO.AddressList> {
    private final FavouriteAdapterViewModel adapterViewModel;

    public FavouriteSpiceListener(FavouriteAdapterViewModel adapterViewModel) {
        this.adapterViewModel = adapterViewModel;
    }

    /**
     * Does nothing when no pending request matches, so the current list is left as it is.
     */
    @Override
    public void onRequestNotFound() {
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Uses the application context rather than an activity for the failure toast.
        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.failed_loading_favourites_from_db, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSuccess(AddressDAO.AddressList addressList) {
        // The list is set before the empty check, so an empty result still replaces any earlier
        // addresses.
        adapterViewModel.setAddresses(addressList);

        if (addressList.size() == 0) {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.no_addresses, RoboSandwichStyle.INFO, Toast.LENGTH_SHORT).show();
        }
    }
}
