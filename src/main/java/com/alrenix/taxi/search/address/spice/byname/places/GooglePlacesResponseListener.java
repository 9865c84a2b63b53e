/*
 * Receives the outcome of a places hint search and passes the hints to the hints listener, tagged
 * PLACES. A lost network also sets a connection-lost problem message on the address-update
 * listener. Any failure other than a cancellation reports hintRetrievalFailed, so a
 * NoNetworkException triggers both calls.
 */
package com.alrenix.taxi.search.address.spice.byname.places;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.IOnHintsUpdateListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class GooglePlacesResponseListener implements RequestListener<SearchHintEntity.HintsList> {
    private final IOnHintsUpdateListener listener;
    private final IOnAddressUpdateListener onAddressUpdateListener;

    public GooglePlacesResponseListener(final IOnHintsUpdateListener listener,
                                        final IOnAddressUpdateListener onAddressUpdateListener) {
        this.listener = listener;
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // Only a missing network produces a message for the user; every other failure reaches the
        // hints listener alone, below.
        if(spiceException instanceof NoNetworkException) {
            onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.connectionLost));
        }

        // Called on every failure but a cancellation, so the hints side can stop waiting whatever
        // the cause; a cancelled request belongs to an earlier search, which nobody waits for.
        if (!(spiceException instanceof RequestCancelledException)) {
            listener.hintRetrievalFailed();
        }
    }

    @Override
    public void onRequestSuccess(final SearchHintEntity.HintsList placesHints) {
        // The list is passed on as received; no filtering happens at this stage.
        listener.handleHintUpdate(placesHints, SearchHintEntity.HintType.PLACES);
    }
}
