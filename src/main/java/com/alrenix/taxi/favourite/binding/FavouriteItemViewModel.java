/*
 * Presents one address row. updateData gives it the row index and address, and the getters then
 * read from that address. The header text comes from the favourite and recent flags, while header
 * visibility is decided by the parent model, which compares this row with the one before it. The
 * default line says whether the address is default-from, default-to or both.
 */
package com.alrenix.taxi.favourite.binding;

import android.content.res.Resources;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AddressDAO;

import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.presentationmodel.AbstractPresentationModel;

public class FavouriteItemViewModel extends AbstractPresentationModel implements ItemPresentationModel<AddressDAO>
{

	private final FavouriteAdapterViewModel viewModel;
	private AddressDAO addressDAO;
	private int index;

	public FavouriteItemViewModel(final FavouriteAdapterViewModel viewModel) {
		this.viewModel = viewModel;
	}

	public String getStreet() {
		return addressDAO.getStreetName();
	}

	public String getPostCode() {
		return addressDAO.getPostCode();
	}

	public String getHouseNo() {
		return addressDAO.getHouseNo();
	}

	public String getCity() {
		return addressDAO.getTownOrDistrict();
	}

	public String getSeparatorHeader() {
		// Favourite wins over recent, and an address with neither flag gets an empty header.
		return addressDAO.isFavourite() ? TaxiApplication.getContext().getString(R.string.favourite) : addressDAO.isRecent() ? TaxiApplication.getContext().getString(R.string.recent) : "";
	}

	public int getHeaderVisibility() {
		return viewModel.shouldHaveHeader(addressDAO, index) ? View.VISIBLE : View.GONE;
	}

	public int getDefaultVisibility() {
		return addressDAO.isDefaultFrom() || addressDAO.isDefaultTo() ? View.VISIBLE : View.GONE;
	}

	public String getDefaultStop() {
		Resources resources = TaxiApplication.getContext().getResources();
		// Appends the from text, then the to text, with the separator only when both flags are
		// set. For example, with both set the result is the description, from, separator and to
		// strings in that order.
		StringBuilder stringBuilder = new StringBuilder(resources.getString(R.string.default_description));
		if (addressDAO.isDefaultFrom()) {
			stringBuilder.append(resources.getString(R.string.default_from_description));
		}
		if (addressDAO.isDefaultTo()) {
			if (addressDAO.isDefaultFrom()) {
				stringBuilder.append(resources.getString(R.string.default_separator_description));
			}
			stringBuilder.append(resources.getString(R.string.default_to_description));
		}
		return stringBuilder.toString();
	}

	@Override
	public void updateData(int index, AddressDAO addressDAO) {
		this.index = index;
		this.addressDAO = addressDAO;
		// Every getter reads addressDAO, so none of them can be used before updateData has run.
		refreshPresentationModel();
	}

}
