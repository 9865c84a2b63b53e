/*
 * Callback for receiving an address chosen for a search field, or an error message to display.
 */
package com.alrenix.taxi.search;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.webservice.ksoap.model.Address;

public interface IAddressListener {

    void setAddress(SearchField type, Address address);

    void displayErrorMessage(String msg);

}
