package com.alrenix.taxi.booking.dialog.enums;

/**
 * Possible options that the user can select on the search dialog.
 */
public enum SearchOption {
    /**
     * Names must match the search option labels after uppercasing.
     */
    SEARCH, FAVOURITES, CONTACTS, CLEAR
}
