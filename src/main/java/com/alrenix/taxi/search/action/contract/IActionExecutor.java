/*
 * Declares the three operations that an implementing executor must provide.
 */
package com.alrenix.taxi.search.action.contract;

public interface IActionExecutor {
	void saveAddress();
	void setDefaultFromAddress();
	void validateBooking();
}
