package com.alrenix.taxi.search.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class instances hold information for how to check whether an address is within bounds
 * as it is defined in {@link OutOfBoundsValidator}.
 */
public class OutOfBoundsPolicy implements Serializable{
	
	private final String errorMessage;
	/**
	 * Holds the fields that must lie within the radius; a capacity of 3 is only an initial size,
	 * and the list grows to fit the resource array.
	 */
	private final List<SearchField> fieldsInRadius = new ArrayList<>(3);
	
	public OutOfBoundsPolicy(Resources resources) {
		this.errorMessage = resources.getString(R.string.out_of_bounds);
		// Each entry of the fields_in_radius array is mapped to a SearchField through
		// SearchField.fromString.
		String[] fieldNames = resources.getStringArray(R.array.fields_in_radius);
		for(String field : fieldNames){
			fieldsInRadius.add(SearchField.fromString(field));
		}
	}

	/**
	 * True only for fields listed in the fields_in_radius resource.
	 */
	public boolean isFieldMandatoryInRadius(SearchField searchField) {
		return fieldsInRadius.contains(searchField);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
