/*
 * Snapshots an address's recent, favourite, favourite-date and default from/to values when
 * constructed; on undo it writes them back onto the same address object, saves it and asks the
 * model to refresh.
 */
package com.alrenix.taxi.favourite.undoable;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.contract.RefreshableModel;

import de.timroes.android.listview.EnhancedListView;

import org.joda.time.DateTime;

public class AddressFavouriteUndoable extends EnhancedListView.Undoable {
    private final boolean isDefaultFrom;
    private final boolean isDefaultTo;
    private final AddressDAO undoAddress;
    private final boolean isRecent;
    private final boolean isFavourite;
    private final DateTime addedToFavDate;
    private final RefreshableModel model;

    public AddressFavouriteUndoable(AddressDAO address, RefreshableModel model) {
        // The constructor must run before the address is changed, because it copies the flag
        // values as they are at that moment.
        this.undoAddress = address;
        this.isRecent = address.isRecent();
        this.isFavourite = address.isFavourite();
        this.addedToFavDate = address.getAddedToFavouriteDate();
        this.isDefaultFrom = address.isDefaultFrom();
        this.isDefaultTo = address.isDefaultTo();
        this.model = model;
    }

    @Override
    public void undo() {
        undoAddress.setIsRecent(isRecent);
        undoAddress.setIsFavourite(isFavourite);
        undoAddress.setAddedToFavouriteDate(addedToFavDate);
        undoAddress.save();

        // The default flags are restored and saved in a second save, after the recent and
        // favourite state is stored.
        undoAddress.setIsDefaultFrom(isDefaultFrom);
        undoAddress.setIsDefaultTo(isDefaultTo);
        undoAddress.save();

        // The refresh makes the model reload, so the list reflects the restored values.
        model.refreshData();
    }
}
