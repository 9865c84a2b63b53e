/*
 * Reacts to text typed into a search field. It updates the cancel button and the hint list through
 * SearchProcessListener and, once the trimmed text is long enough, asks GeocoderManager to search.
 * The public search and searchWithToast differ only in whether an empty result should raise a
 * toast, and both funnel into one private method. showRecentAndFavourite skips the text checks and
 * requests recent and favourite entries directly.
 */
package com.alrenix.taxi.search.search;

import android.view.View;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.google.android.gms.maps.model.LatLng;

public class SearchManager {
    
    private final GeocoderManager geocoderManager;
    private final SearchProcessListener processListener;
    
    public SearchManager(final GeocoderManager geocoderManager, final SearchProcessListener processListener) {
        this.geocoderManager = geocoderManager;
        this.processListener = processListener;
    }

    public void search(final String text, final LatLng currentLocation, final SearchField field) {
        search(text, currentLocation, field, false);
    }

    public void searchWithToast(final String text, final LatLng currentLocation, final SearchField field) {
        search(text, currentLocation, field, true);
    }

    private void search(final String text, final LatLng currentLocation, final SearchField field,
            final boolean showToastOnEmptyResult) {
        // A null text throws NullPointerException here.
        final String trimmedText = text.trim();
        final int length = trimmedText.length();
        // The cancel button shows whenever any non-blank text remains. For example, " a " trims to
        // "a", so the button is visible, but the hint list is hidden because a length of 1 is
        // below 3.
        if (length < 1) {
            processListener.setCancelButtonVisibility(View.INVISIBLE);
        } else {
            processListener.setCancelButtonVisibility(View.VISIBLE);
        }
        if (length < 3) {
            processListener.hideHintList();
        } else {
            // A null field is treated as FROM. TO and VIA pass false as the third argument; every
            // other field passes true.
            final SearchField match = field == null ? SearchField.FROM : field;
            switch (match) {
            case TO:
            case VIA:
                geocoderManager.requestSearch(trimmedText, currentLocation, false, showToastOnEmptyResult);
                break;
            default:
                geocoderManager.requestSearch(trimmedText, currentLocation, true, showToastOnEmptyResult);
                break;
            }
        }
    }
    
    public void showRecentAndFavourite() {
        geocoderManager.requestRecentAndFavourite();
    }
    
    public static interface SearchProcessListener {
        
        void setCancelButtonVisibility(final int visibility);
        
        void hideHintList();
    }
}
