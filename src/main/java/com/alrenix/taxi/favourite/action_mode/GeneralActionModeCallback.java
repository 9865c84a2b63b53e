/*
 * Drives the contextual action bar for one selected address in the favourites list and applies the
 * chosen menu action to that address. onCreateActionMode inflates the menu and shows only the
 * options that suit the address's current default and favourite flags. onPrepareActionMode and
 * onDestroyActionMode mark and unmark the selected row view. Every click, handled or not, saves
 * the address, re-sorts the list through the shared view model, closes the mode and discards
 * pending undo actions. isActionModeOpen is true from create until destroy.
 */
package com.alrenix.taxi.favourite.action_mode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.binding.FavouriteAdapterViewModel;

import de.timroes.android.listview.CheckableActionModeCallback;

import org.joda.time.DateTime;

public class GeneralActionModeCallback implements ActionMode.Callback, CheckableActionModeCallback {

	private final FavouriteAdapterViewModel viewModel;
	private boolean isActionModeOpen;
	private final AddressDAO address;
	private final View selectedView;

	public GeneralActionModeCallback(final FavouriteAdapterViewModel viewModel, final AddressDAO address, View selectedView) {
		this.viewModel = viewModel;
		this.address = address;
		this.selectedView = selectedView;
	}

	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.favourite_list_menu, menu);
		hideButtonsIfNeeded(menu);
		isActionModeOpen = true;
		return true;
	}

	/**
	 * The favourite item's icon and title are set here only for favourites, so non-favourites keep
	 * what the inflated menu defines. The set and clean options are exclusive for each direction:
	 * an address that is already default-from shows clean-from and hides default-from.
	 */
	private void hideButtonsIfNeeded(Menu menu) {
		if (address.isFavourite()) {
			setupFavouriteIcon(menu, R.drawable.ic_action_toggle_star, R.string.remove_from_favourites);
		}
		menu.findItem(R.id.action_default_from).setVisible(!address.isDefaultFrom());
		menu.findItem(R.id.action_default_to).setVisible(!address.isDefaultTo());
		menu.findItem(R.id.action_clean_from).setVisible(address.isDefaultFrom());
		menu.findItem(R.id.action_clean_to).setVisible(address.isDefaultTo());
	}

	private void setupFavouriteIcon(Menu menu, int iconResId, int titleResId) {
		menu.findItem(R.id.action_favourite).setIcon(iconResId); //set star
		menu.findItem(R.id.action_favourite).setTitle(titleResId);
	}

	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		selectedView.setSelected(true);
		// Returns false because the menu is not changed here; the method only marks the row as
		// selected.
		return false;
	}

	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			case R.id.action_remove:
				viewModel.removeAddress(address);
				address.setIsDefaultFrom(false);
				address.setIsDefaultTo(false);
				break;

			case R.id.action_default_from:
				address.setIsDefaultFrom(true);
				// Making an address a default also makes it a favourite. Its favourite date is
				// stamped with now, so it sorts to the top of the favourites.
				setAsFavouriteIfAppropriate();
				break;

			case R.id.action_clean_from:
				address.setIsDefaultFrom(false);
				break;

			case R.id.action_default_to:
				address.setIsDefaultTo(true);
				setAsFavouriteIfAppropriate();
				break;

			case R.id.action_clean_to:
				address.setIsDefaultTo(false);
				break;

			case R.id.action_favourite:
				// Toggles the favourite state through the view model and flips the icon and title
				// on the live menu to match the new state.
				Menu menu = mode.getMenu();
				if (address.isFavourite()) {
					viewModel.removeAddressFromFavourites(address);
					setupFavouriteIcon(menu, R.drawable.ic_action_toggle_star_outline, R.string.add_to_favourites);
				}
				else {
					viewModel.addAddressToFavourites(address);
					setupFavouriteIcon(menu, R.drawable.ic_action_toggle_star, R.string.remove_from_favourites);
				}
				break;

			default:
				returnValue = false;
				break;
		}

		// These steps also run for unrecognised items, which still return false. The list is
		// re-sorted and redrawn, the mode is finished, and the clearer is told to drop its undo
		// actions.
		address.save();
		viewModel.sortDataAndFireChange();
		mode.finish();
		viewModel.clearUndoActions();

		return returnValue;
	}

	private void setAsFavouriteIfAppropriate() {
		if (!address.isFavourite()) {
			address.setIsFavourite(true);
			address.setAddedToFavouriteDate(DateTime.now());
		}
	}

	public void onDestroyActionMode(final ActionMode mode) {
		selectedView.setSelected(false);
		isActionModeOpen = false;
	}

	@Override
	public boolean isTheSame(Object object) {
		return address.equals(object);
	}

	@Override
	public boolean isActionModeOpen() {
		return isActionModeOpen;
	}

}
