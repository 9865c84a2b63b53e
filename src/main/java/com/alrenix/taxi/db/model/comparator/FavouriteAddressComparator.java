/*
 * Puts favourite addresses first, newest added-to-favourite date first among them, and orders the
 * rest by most recent last-used date.
 */
package com.alrenix.taxi.db.model.comparator;

import com.alrenix.taxi.db.model.AddressDAO;

import java.util.Comparator;

public class FavouriteAddressComparator implements Comparator<AddressDAO>{
	@Override
	public int compare(AddressDAO addressDAO1, AddressDAO addressDAO2) {
		int returnValue = 0;

		if (addressDAO1.isFavourite() && addressDAO2.isFavourite()) {
			// The arguments are reversed, so a later date gives a negative result and sorts
			// earlier. The same holds for last-used dates below.
			returnValue = Long.compare(addressDAO2.getAddedToFavouriteDate().getMillis(), addressDAO1.getAddedToFavouriteDate().getMillis());
		}
		else if (addressDAO1.isFavourite()) {
			returnValue = -1;
		}
		else if (addressDAO2.isFavourite()) {
			returnValue = 1;
		}
		else {
			returnValue = Long.compare(addressDAO2.getLastUsedDate().getMillis(), addressDAO1.getLastUsedDate().getMillis());
		}

		return returnValue;
	}

}
