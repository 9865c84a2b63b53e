/*
 * Decides which search fields a booking must fill in. Outside business booker mode the list comes
 * from a string array resource. In that mode FROM is always required, and TO is added when either
 * the app configuration or a stored preference requires a destination.
 */
package com.alrenix.taxi.booking.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class FieldPolicy {
    private final List<SearchField> mandatoryFields = new ArrayList<>(3);
    private final String errorMessage;
    /**
     * This field is initialized before the constructor body runs, so the preference reads below
     * can use it.
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    public FieldPolicy(Resources res) {
        errorMessage = res.getString(R.string.field_is_mandatory);
        // The mode is read only once, so a policy built before a mode change keeps the old rules.
        if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            String[] arrayOfFields = res.getStringArray(R.array.mandatory_fields);
            for (String s : arrayOfFields) {
                mandatoryFields.add(SearchField.fromString(s));
            }
        } else {
            mandatoryFields.add(SearchField.FROM);
            // Example: the configuration does not require a destination but the preference does,
            // so the mandatory fields are FROM and TO.
            if (AppConfigurationManager.isDestinationMandatory(res) ||
                    taxiSharedPreferences.getBusinessBookerMandatoryDestination()) {
                mandatoryFields.add(SearchField.TO);
            }
        }
    }

    public boolean isFieldMandatory(SearchField sf) {
        return mandatoryFields.contains(sf);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
