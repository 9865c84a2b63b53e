package com.alrenix.taxi.search.validator.contract;

import android.location.Address;

import java.io.Serializable;

/**
 * Interface for validation of addresses 
 *
 */
public interface Validator extends Serializable{
	
	/**
	 * Returns true when the given address passes this validator's check.
	 */
	public boolean isValid(final Address address);
	
}
