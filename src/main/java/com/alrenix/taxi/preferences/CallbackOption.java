/*
 * Callback channels and a helper that lists the ones an app resource enables.
 */
package com.alrenix.taxi.preferences;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.ArrayList;
import java.util.List;

public enum CallbackOption {

    NONE,
    CALL,
    SMS,
    EMAIL;

    public static List<String> enabledOptions(Context context) {
        List<String> enabledOptionsList = new ArrayList<>();
        // NONE always leads the list, even when the resource array is empty.
        enabledOptionsList.add(CallbackOption.NONE.name());
        for (String optionName : context.getResources().getStringArray(R.array.enabled_callback_options)) {
            // Upper-casing makes "sms" yield "SMS"; a name that matches no constant makes valueOf
            // throw IllegalArgumentException.
            enabledOptionsList.add(CallbackOption.valueOf(optionName.toUpperCase()).name());
        }
        return enabledOptionsList;
    }
}
