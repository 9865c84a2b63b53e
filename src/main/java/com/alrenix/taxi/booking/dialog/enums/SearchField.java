package com.alrenix.taxi.booking.dialog.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Identifies which field the main screen has already filled in. Is used to get more relevant information to the
 * search screen based on the context in which it's called.
 */
public enum SearchField {
    FROM, TO, VIA;

    /**
     * List order follows declaration order, so request codes are FROM=0, TO=1, VIA=2.
     */
    private static List<SearchField> values = Arrays.asList(values());

    public static final String FIELD_KEY = SearchField.class.getCanonicalName() + "_field";

    /**
     * Obtains SearchField from request code.
     */
    public static SearchField fromRequestCode(int requestCode) {
        // Throws IndexOutOfBoundsException for codes outside 0 to 2; check with contains first.
        return values.get(requestCode);
    }

    /**
     * Returns whether SearchField values contain a specific request code.
     */
    public static boolean contains(int requestCode) {
        return requestCode >= 0 && requestCode < values.size();
    }

    /**
     * Obtains SearchField from String.
     */
    public static SearchField fromString(String fieldName) {
        // Accepts any letter case, e.g. "via" gives VIA, uppercased by English rules whatever the
        // device locale; an unknown name throws IllegalArgumentException.
        return SearchField.valueOf(fieldName.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Obtains request code from SearchField item.
     */
    public int toRequestCode() {
        return values.indexOf(this);
    }

    /**
     * Returns the field name in lower case.
     */
    @Override
    public String toString() {
        // Lowercased, so fromString(toString()) returns the same value.
        return super.toString().toLowerCase();
    }
}
