/*
 * Spice request that builds hint entries from every stored favourite and recent address the DAO
 * returns, with no search-text filter. It asks for five of each, converts each record to an
 * Address, and tags it FAVOURITE or RECENT from the record's own flag. Favourites are added first,
 * then recents. An address returned by both queries appears twice.
 */
package com.alrenix.taxi.search.address.spice.recents;

import android.content.Context;
import android.location.Address;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

public class UnfilteredRecentsAndFavouritesSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {
    private static final int HINTS_LIST_FAVOURITES_NUMBER = 5;
    private static final int HINTS_LIST_RECENT_NUMBER = 5;
    /**
     * Only the initial capacity of the list; more entries still fit if the DAO returns them.
     */
    private static final int HINTS_LIST_SIZE = HINTS_LIST_RECENT_NUMBER + HINTS_LIST_FAVOURITES_NUMBER;
    private final Context context;

    public UnfilteredRecentsAndFavouritesSpiceRequest(final Context context) {
        super(SearchHintEntity.HintsList.class);

        this.context = context;
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        List<SearchHintEntity> hintList = new ArrayList<>(HINTS_LIST_SIZE);

        AddressDAO.AddressList lastFavourites = AddressDAO.getFavourites(HINTS_LIST_FAVOURITES_NUMBER);
        AddressDAO.AddressList recentAddresses = AddressDAO.getRecent(HINTS_LIST_RECENT_NUMBER);

        addToList(lastFavourites, hintList);
        addToList(recentAddresses, hintList);

        return new SearchHintEntity.HintsList(hintList);
    }

    private void addToList(final AddressDAO.AddressList toBeAdded,
                           final List<SearchHintEntity> toAddTo) {
        // Empty DAO lists add nothing, giving an empty hint list rather than an error.
        for (AddressDAO itemAddress : toBeAdded) {
            Address address = AddressUtils.convertAddressDAOtoGoogleAddress(itemAddress);
            SearchHintEntity.HintType hintType = itemAddress.isFavourite() ? SearchHintEntity.HintType
                    .FAVOURITE : SearchHintEntity.HintType.RECENT;

            toAddTo.add(AddressToHintConverter.toHintEntity(address, context, hintType));
        }
    }
}
