/*
 * Turns a typed location name into geocoder search hints. For each bounding box from
 * BoundingBoxUtil it asks the platform Geocoder for up to ten matches inside that box, pools the
 * results, drops repeats of the same place, keeps what the given validator accepts and converts
 * them to GEOCODER hints. The boxes are queried one after another on the worker thread, so there
 * is one geocoder call per box.
 */
package com.alrenix.taxi.search.address.spice.byname.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.alrenix.taxi.search.address.util.AddressToHintConverter;
import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.address.util.BoundingBoxUtil;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class GeocoderHintsSpiceRequest extends SpiceRequest<SearchHintEntity.HintsList> {
    /**
     * Limit per bounding box, so with three boxes up to thirty addresses reach the duplicate
     * removal.
     */
    private static final int RESULT_COUNT = 10;

    private final Geocoder geocoder;
    private final String locationName;
    private final Context context;
    private final Validator validator;
    private final ArrayList<BoundingBox> boundingBoxes;

    public GeocoderHintsSpiceRequest(Context context, String locationName, Validator validator) {
        super(SearchHintEntity.HintsList.class);
        this.geocoder = new Geocoder(context, Locale.getDefault());
        this.locationName = locationName;
        this.context = context;
        this.validator = validator;
        // The boxes are read once here; an empty list means no geocoder calls and an empty hints
        // list.
        this.boundingBoxes = BoundingBoxUtil.getInstance(context).getBoundingBoxesList();
    }

    private static List<Address> removeDuplicates(List<Address> l) {
        // Addresses that differ in feature name, house number, street or locality are ordered by
        // them, so each duplicate meets the address it repeats in the tree.
        Set<Address> set = new TreeSet<Address>(new Comparator<Address>() {
            @Override
            public int compare(Address o1, Address o2) {
                if (TextUtils.equals(o1.getFeatureName(), o2.getFeatureName())) {
                    if (TextUtils.equals(o1.getSubThoroughfare(), o2.getSubThoroughfare())) {
                        if (TextUtils.equals(o1.getThoroughfare(), o2.getThoroughfare())) {
                            if (TextUtils.equals(o1.getSubThoroughfare(), o2.getSubThoroughfare())) {
                                if (TextUtils.equals(o1.getLocality(), o2.getLocality())) {
                                    return 0;
                                }
                            }
                        }
                    }
                }
                // A missing field is concatenated as the text null, so two addresses both lacking
                // it still tie on that field.
                return key(o1).compareTo(key(o2));
            }
        });
        // Addresses equal on feature name, house number, street and locality are kept once, the
        // first one added winning, and the list keeps its order.
        Iterator<Address> iterator = l.iterator();
        while (iterator.hasNext()) {
            // TreeSet.add returns false when the comparator finds an equal element, and removing
            // through the iterator edits the caller's list in place.
            if (!set.add(iterator.next())) {
                iterator.remove();
            }
        }
        return l;
    }

    /**
     * Example: feature name 12, house number 12, street High St and locality Town give 12, 12,
     * High St, Town joined by newline characters.
     */
    private static String key(Address address) {
        return address.getFeatureName() + "\n" + address.getSubThoroughfare() + "\n" + address.getThoroughfare() + "\n"
                + address.getLocality();
    }

    @Override
    public SearchHintEntity.HintsList loadDataFromNetwork() throws Exception {
        List<Address> addressList = new ArrayList<>();
        for (int i = 0; i < boundingBoxes.size(); i++) {
            BoundingBox boundingBox = boundingBoxes.get(i);
            // Each box is passed as its lower-left then upper-right corner, taken from the min and
            // max points.
            List<Address> returnedAddrList = geocoder.getFromLocationName(locationName, RESULT_COUNT, boundingBox.getMinPoint().latitude, boundingBox.getMinPoint().longitude, boundingBox.getMaxPoint().latitude, boundingBox.getMaxPoint().longitude);
            // The geocoder may give null instead of an empty list when nothing matches.
            if (returnedAddrList != null) {
                addressList.addAll(returnedAddrList);
            }
        }
        // Duplicates go before validation, so only the first copy found, in box order, is
        // validated and converted.
        addressList = removeDuplicates(addressList);
        ArrayList<SearchHintEntity> searchHintEntities = new ArrayList<SearchHintEntity>(addressList.size());
        for (Address address : addressList) {
            if (validator.isValid(address)) {
                searchHintEntities.add(AddressToHintConverter.toHintEntity(address, context, SearchHintEntity.HintType.GEOCODER));
            }
        }
        // The list is empty, not null, when nothing matches or passes the validator.
        return new SearchHintEntity.HintsList(searchHintEntities);
    }

    public String getLocationName() {
        return locationName;
    }

}
