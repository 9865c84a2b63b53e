/*
 * Turns a place-details result into an Android Address. The locale comes from app string
 * resources, and the name and coordinates are copied first. Each address component is then matched
 * by its type tags and written into the postal code, locality, street or street-number field.
 */
package com.alrenix.taxi.search.nearby.net.model.converter;

import android.content.res.Resources;
import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.nearby.net.model.AddressComponent;
import com.alrenix.taxi.search.nearby.net.model.DetailResults;

import java.util.Locale;

public class DetailConverter {

    /**
     * Maps each handled component type to the tag string it is matched against through toString.
     */
    private enum ComponentTypes {

        POSTAL_CODE("postal_code"),
        POSTAL_TOWN("postal_town"),
        STREET("route"),
        STREET_NUMBER("street_number");

        private final String name;

        ComponentTypes(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static Address convertDetailResultToAddress(DetailResults detailed) {

        Resources res = TaxiApplication.getContext().getResources();

        Address result = new Address(new Locale(res.getString(R.string.language_code_iana),
                res.getString(R.string.country_code_iso_3166_alpha_2)));

        // The place name seeds both subThoroughfare and featureName; a street number replaces the
        // subThoroughfare, and the featureName only when the name is empty.
        result.setSubThoroughfare(detailed.getName());
        result.setFeatureName(detailed.getName());
        result.setLatitude(detailed.getGeometry().getLocation().getLat());
        result.setLongitude(detailed.getGeometry().getLocation().getLng());

        // A later component of the same type overwrites an earlier one.
        for (AddressComponent component : detailed.getAddressComponents()) {

            String value = component.getLongName();

            // The checks run in this order and only the first match counts, so a component tagged
            // both postal_code and route sets only the postal code.
            if (arrayContains(component.getTypes(), ComponentTypes.POSTAL_CODE.toString())) {
                result.setPostalCode(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.POSTAL_TOWN.toString())) {
                result.setLocality(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.STREET.toString())) {
                result.setThoroughfare(value);
            } else if (arrayContains(component.getTypes(), ComponentTypes.STREET_NUMBER.toString())) {
                result.setSubThoroughfare(value);
                // featureName already holds the place name, so it is filled here only when that
                // name was null or empty.
                if (TextUtils.isEmpty(result.getFeatureName()))
                    result.setFeatureName(value);
            }
        }

        return result;
    }

    /**
     * Linear scan with equals; an empty array gives false.
     */
    private static boolean arrayContains(String[] arr, String targetValue) {
        for (String s : arr) {
            if (s.equals(targetValue))
                return true;
        }
        return false;
    }
}
