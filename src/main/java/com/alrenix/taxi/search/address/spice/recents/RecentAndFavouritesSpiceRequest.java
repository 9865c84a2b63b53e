/*
 * Spice request that builds hint entries from stored favourite and recent addresses, keeping only
 * those whose town or district, street name or house number contains the search text, ignoring
 * case. It asks the DAO for favourites and recents with a count of five each. Favourites are added
 * before recents, so they come first in the result. Each kept entry is typed FAVOURITE or RECENT
 * from its own stored flag, not from the query it came from.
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

import org.apache.commons.lang3.StringUtils;

public class RecentAndFavouritesSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {
    private static final int HINTS_LIST_FAVOURITES_NUMBER = 5;
    private static final int HINTS_LIST_RECENT_NUMBER = 5;
    /**
     * Ten, used only as the initial list capacity; the ArrayList still grows if the DAO returns
     * more.
     */
    private static final int HINTS_LIST_SIZE = HINTS_LIST_RECENT_NUMBER + HINTS_LIST_FAVOURITES_NUMBER;
    private final Context context;
    private final String locationName;

    public RecentAndFavouritesSpiceRequest(final Context context, final String locationName) {
        super(SearchHintEntity.HintsList.class);

        this.context = context;
        this.locationName = locationName;
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        List<SearchHintEntity> hintList = new ArrayList<>(HINTS_LIST_SIZE);
        AddressDAO.AddressList lastFavourites = AddressDAO.getFavourites(HINTS_LIST_FAVOURITES_NUMBER);
        AddressDAO.AddressList recentAddresses = AddressDAO.getRecent(HINTS_LIST_RECENT_NUMBER);

        // Nothing removes duplicates, so an address returned by both queries yields two hints.
        addToList(lastFavourites, hintList);
        addToList(recentAddresses, hintList);

        return new SearchHintEntity.HintsList(hintList);
    }

    private void addToList(final AddressDAO.AddressList toBeAdded,
                           final List<SearchHintEntity> toAddTo) {
        for (AddressDAO itemAddress : toBeAdded) {
            // containsIgnoreCase is false when either argument is null, so a missing field never
            // matches and a null search text keeps nothing; an empty search text matches every
            // non-null field, so all entries are kept.
            if(StringUtils.containsIgnoreCase(itemAddress.getTownOrDistrict(), locationName) ||
                    StringUtils.containsIgnoreCase(itemAddress.getStreetName(), locationName) ||
                    StringUtils.containsIgnoreCase(itemAddress.getHouseNo(), locationName)) {
                Address address = AddressUtils.convertAddressDAOtoGoogleAddress(itemAddress);
                // A favourite that appears in the recent list is still tagged FAVOURITE, because
                // the type comes from the entry's own flag.
                SearchHintEntity.HintType hintType = itemAddress.isFavourite() ? SearchHintEntity.HintType
                        .FAVOURITE : SearchHintEntity.HintType.RECENT;

                toAddTo.add(AddressToHintConverter.toHintEntity(address, context, hintType));
            }
        }
    }
}
