/*
 * Callback asked to show a detailed booking for a chosen address.
 */
package com.alrenix.taxi.search.callback;

import com.alrenix.taxi.webservice.ksoap.model.Address;

public interface IOnShowMore {

    public void showDetailedBooking(Address address);

}
