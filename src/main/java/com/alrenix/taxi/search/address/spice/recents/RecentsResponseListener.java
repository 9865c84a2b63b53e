/*
 * Passes a stored-address hint list to the hints listener under the FAVOURITE type. Failures are
 * ignored, so the listener gets no call and hintRetrievalFailed is never raised from here.
 */
package com.alrenix.taxi.search.address.spice.recents;

import com.alrenix.taxi.search.address.spice.byname.IOnHintsUpdateListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RecentsResponseListener implements RequestListener<SearchHintEntity.HintsList> {
    private final IOnHintsUpdateListener listener;

    public RecentsResponseListener(final IOnHintsUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // Nothing to do here
    }

    @Override
    public void onRequestSuccess(final SearchHintEntity.HintsList hintsList) {
        listener.handleHintUpdate(hintsList, SearchHintEntity.HintType.FAVOURITE);
    }
}
