/*
 * Loads from resources the search fields that must pass the radius check, along with the message
 * shown when one fails it.
 */
package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;

import java.util.ArrayList;
import java.util.List;

public class FieldInRadiusPolicy {
    private final List<SearchField> fieldsInRadius = new ArrayList<>(3);
    private final String errorMessage;

    public FieldInRadiusPolicy(Resources res) {
        errorMessage = res.getString(R.string.radius_error);
        String[] arrayOfFields = res.getStringArray(R.array.fields_in_radius);
        // Each string becomes a SearchField through fromString; a duplicate only repeats a list
        // entry and does not change what contains returns.
        for (String s : arrayOfFields) {
            fieldsInRadius.add(SearchField.fromString(s));
        }
    }

    /**
     * True only for fields named in the fields_in_radius array.
     */
    public boolean isFieldMandatoryInRadius(SearchField sf) {
        return fieldsInRadius.contains(sf);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
