package com.alrenix.taxi.search.validator.contract;

/**
 * A validator that other validators can be chained onto.
 */
public interface ValidatorDecor extends Validator {
	
	/**
	 * Allows to combine multiple validators
	 * @param validator validator to be added
	 */
	public void addValidator(ValidatorDecor validator);
}
