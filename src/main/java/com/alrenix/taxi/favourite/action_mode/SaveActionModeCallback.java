/*
 * Provides a contextual action bar with a single save action for one selected address and hands
 * the save to the owning favourites fragment. Like the general callback, it marks the row view as
 * selected while the mode is prepared, unmarks it on destroy, and tracks whether the mode is open.
 * Unlike the general callback, a click here does not finish the mode or touch the list.
 */
package com.alrenix.taxi.favourite.action_mode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;

import de.timroes.android.listview.CheckableActionModeCallback;

public class SaveActionModeCallback implements ActionMode.Callback, CheckableActionModeCallback {

	private final FavouriteListFragment fragment;
	private boolean isActionModeOpen;
	private final AddressDAO address;
	private final View selectedView;

	public SaveActionModeCallback(final FavouriteListFragment fragment, final AddressDAO address, View selectedView) {
		this.fragment = fragment;
		this.address = address;
		this.selectedView = selectedView;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.favourite_list_save_menu, menu);
		isActionModeOpen = true;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		selectedView.setSelected(true);
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
			case R.id.action_save:
				// Saving is left entirely to the fragment.
				fragment.saveAddress(address);
				break;

			default:
				returnValue = false;
		}
		return returnValue;
	}

	@Override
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
