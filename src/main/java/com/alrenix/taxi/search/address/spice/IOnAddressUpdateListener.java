/*
 * Receives a lookup's outcome: a problem message, or a validation flag followed by the address.
 */
package com.alrenix.taxi.search.address.spice;

import android.location.Address;

public interface IOnAddressUpdateListener {
	public void setProblemMessage(String message);

	public void handleAddressUpdate(Address address);

	public void setDisableCityAndStreetValidation(boolean b);
}
