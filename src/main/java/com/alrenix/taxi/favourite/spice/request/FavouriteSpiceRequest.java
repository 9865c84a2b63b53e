/*
 * A RoboSpice request that, when executed, returns the AddressList from
 * AddressDAO.getRecentAndFavourites.
 */
package com.alrenix.taxi.favourite.spice.request;

import com.alrenix.taxi.db.model.AddressDAO;
import com.octo.android.robospice.request.SpiceRequest;

public class FavouriteSpiceRequest extends SpiceRequest<AddressDAO.AddressList> {
    public static final String CACHE_KEY = FavouriteSpiceRequest.class.getName().concat("_CACHE_KEY");

    public FavouriteSpiceRequest() {
        // The class passed up names the result type RoboSpice expects.
        super(AddressDAO.AddressList.class);
    }

    @Override
    public AddressDAO.AddressList loadDataFromNetwork() throws Exception {
        return AddressDAO.getRecentAndFavourites();
    }
}
