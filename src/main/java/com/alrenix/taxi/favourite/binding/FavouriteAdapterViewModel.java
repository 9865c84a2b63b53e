/*
 * Holds the address list bound to the favourites screen. After each sort with
 * FavouriteAddressComparator, it fires a change on the addresses property so that bound views
 * redraw. Loading runs as a request through the SpiceManager, with a FavouriteSpiceListener that
 * is given this model. refreshData and addAddressToFavourites reload this way, while the remove
 * operations change and save the AddressDAO directly and re-sort in memory. Item views come from
 * newItemPresentationModel and call back into shouldHaveHeader to place the section headers.
 */
package com.alrenix.taxi.favourite.binding;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.db.model.AddressDAO.AddressList;
import com.alrenix.taxi.db.model.comparator.FavouriteAddressComparator;
import com.alrenix.taxi.favourite.contract.RefreshableModel;
import com.alrenix.taxi.favourite.fragment.contract.IEnhancedViewClearer;
import com.alrenix.taxi.favourite.spice.listener.FavouriteSpiceListener;
import com.alrenix.taxi.favourite.spice.request.FavouriteSpiceRequest;
import com.alrenix.taxi.favourite.undoable.AddressFavouriteUndoable;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.timroes.android.listview.EnhancedListView;

import java.io.Serializable;
import java.util.Collections;

import org.joda.time.DateTime;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.presentationmodel.AbstractPresentationModel;

public class FavouriteAdapterViewModel extends AbstractPresentationModel implements RefreshableModel, Serializable
{
	private static final String ADDRESSES = "addresses";

	private AddressList addresses = new AddressList();
	private final SpiceManager spiceManager;
	private final IEnhancedViewClearer enhancedUndoClearer;

	public FavouriteAdapterViewModel(final SpiceManager spiceManager, final IEnhancedViewClearer undoClearer)
	{
		this.spiceManager = spiceManager;
		this.enhancedUndoClearer = undoClearer;
	}

	/**
	 * The item factory is named here by a string, so it has to match the newItemPresentationModel
	 * method below.
	 */
	@ItemPresentationModel(factoryMethod = "newItemPresentationModel", value = FavouriteItemViewModel.class)
	public AddressList getAddresses() {
		return addresses;
	}

	/**
	 * Replacing the list always re-sorts it and notifies views, so callers may pass it in any
	 * order.
	 */
	public void setAddresses(final AddressList addresses) {
		this.addresses = addresses;
		sortDataAndFireChange();
	}

	public FavouriteItemViewModel newItemPresentationModel() {
		return new FavouriteItemViewModel(this);
	}

	public AddressDAO getAddress(int index) {
		return addresses.get(index);
	}

	public void loadFavouritesFromDB() {
		// ALWAYS_EXPIRED is the cache expiry passed to the request; results arrive in FavouriteSpiceListener.
		spiceManager.execute(new FavouriteSpiceRequest(), FavouriteSpiceRequest.CACHE_KEY, DurationInMillis.ALWAYS_EXPIRED, new FavouriteSpiceListener(this));
	}

	public void removeAddressFromFavourites(final AddressDAO address) {
		removeFromFavourites(address);

		sortDataAndFireChange();
	}

	/**
	 * Removes {@link AddressDAO} from favourites and recent addresses.
	 * It also invokes sorting and firing change.
	 * Before any action is committed it can be rolled back. To roll it back you need to invoke
	 * {@link com.alrenix.taxi.favourite.undoable.AddressFavouriteUndoable#undo()}
	 * @param address which is going to be removed
	 * @return undoable action which can roll the action back
	 */
	public EnhancedListView.Undoable removeAddress(final AddressDAO address) {
		AddressFavouriteUndoable undoableAction = new AddressFavouriteUndoable(address, this);

		removeFromRecent(address);
		removeFromFavourites(address);
		address.setIsDefaultTo(false);
		address.setIsDefaultFrom(false);
		address.save();
		// Unlike removeAddressFromFavourites, this also takes the address out of the in-memory
		// list instead of only moving it out of the favourites block.
		addresses.remove(address);

		sortDataAndFireChange();

		return undoableAction;
	}

	private void removeFromFavourites(AddressDAO address) {
		address.setIsFavourite(false);
		address.setAddedToFavouriteDate(null);
		address.save();
	}

	private void removeFromRecent(AddressDAO address) {
		address.setIsRecent(false);
		address.save();
	}

	public void addAddressToFavourites(AddressDAO address) {
		address.setIsFavourite(true);
		address.setAddedToFavouriteDate(DateTime.now());
		address.save();

		// Adding reloads from the database instead of re-sorting locally, so the list changes only
		// when the spice request completes.
		refreshData();
	}

	public void addPendingIntentsToSpice() {
		spiceManager.addListenerIfPending(AddressList.class, FavouriteSpiceRequest.CACHE_KEY, new FavouriteSpiceListener(this));
	}

	/**
	 * A header appears on the first row and wherever the favourite flag differs from the previous
	 * row. For example, rows [fav, fav, recent] get headers at index 0 and 2. This depends on the
	 * list being sorted so that favourites form one leading block.
	 */
	public boolean shouldHaveHeader(final AddressDAO current, int addressIndex) {
		boolean returnValue = true;

		if (addressIndex > 0) {
			AddressDAO previous = addresses.get(addressIndex - 1);
			returnValue = current.isFavourite() != previous.isFavourite();
		}

		return returnValue;
	}

	public void sortDataAndFireChange() {
		// Sorts in place the same list object the view is bound to, then notifies views through
		// the ADDRESSES property name.
		Collections.sort(addresses, new FavouriteAddressComparator());
		firePropertyChange(ADDRESSES);
	}

	@Override
	public void refreshData() {
		loadFavouritesFromDB();
	}

	public void clearUndoActions()
	{
		enhancedUndoClearer.clearUndoActions();
	}
}
