package com.alrenix.taxi.search.validator.factory;

import android.content.res.Resources;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.validator.BoundingBoxValidator;
import com.alrenix.taxi.search.validator.EmptyAddressValidator;
import com.alrenix.taxi.search.validator.EmptyGeocoderAddressValidator;
import com.alrenix.taxi.search.validator.EmptyHouseNoValidator;
import com.alrenix.taxi.search.validator.GeocoderValidator;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.OutOfBoundsValidator;
import com.alrenix.taxi.search.validator.UkPostalCodeValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.contract.ValidatorDecor;
import com.alrenix.taxi.search.validator.policy.OutOfBoundsPolicy;

/**
 * A factory for creating AddressValidator objects.
 */
public class AddressValidatorFactory {
	
	private AddressValidatorFactory() {}
	
	/**
	 * Gets the validator of the given type.
	 *
	 * @param validatorType Type of validator to be returned
	 * @return the validator
	 */
	public static Validator getValidator(Type validatorType){
		// Stays null for any type without a case below, so callers get null back rather than an
		// exception.
		ValidatorDecor addressValidator = null;
		switch (validatorType){
			case EMPTY_ADDRESS:
				addressValidator = new EmptyAddressValidator();
				break;
			case EMPTY_GEOCODER_ADDRESS:
				addressValidator = new EmptyGeocoderAddressValidator();
				break;
			case GEOCODER_ADDRESS:
				addressValidator = new GeocoderValidator();
				break;	
			case UK_POSTAL_CODE:
				addressValidator = new UkPostalCodeValidator();
				break;
			case OUT_OF_BOUNDS:
				addressValidator = new OutOfBoundsValidator();
				break;
			case EMPTY_HOUSE_NO:
				addressValidator = new EmptyHouseNoValidator();
				break;
		}
		// May be null if validatorType has no matching case.
		return addressValidator;
	}

	/**
	 * @param validatorType Type of validator to be returned
	 * @param searchField field for which validator is to be returned
	 * @param resources the resources
	 * @return the validator
	 */
	public static Validator getValidatorForField(Type validatorType, SearchField searchField, Resources resources){
		// Only OUT_OF_BOUNDS is handled here; every other type returns null.
		ValidatorDecor addressValidator = null;
		switch (validatorType){
			case OUT_OF_BOUNDS:
				// The field check is built from the string resources, and a bounding-box check is
				// chained onto it.
				addressValidator = new OutOfBoundsForFieldValidator(new OutOfBoundsPolicy(resources), searchField);
				addressValidator.addValidator(new BoundingBoxValidator());
				break;
		}
		return addressValidator;
	}
	
	/**
	 *  Types of available validators.
	 */
	public enum Type {
		EMPTY_ADDRESS,
		EMPTY_GEOCODER_ADDRESS,
		GEOCODER_ADDRESS,
		UK_POSTAL_CODE,
		OUT_OF_BOUNDS,
		EMPTY_HOUSE_NO
	}
}
