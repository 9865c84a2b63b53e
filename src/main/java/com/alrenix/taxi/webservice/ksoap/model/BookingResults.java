/*
 * List of BookingResult filled from an array; passing a null array throws NullPointerException.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("serial")
public class BookingResults extends ArrayList<BookingResult> implements Serializable {

	public BookingResults(BookingResult[] results) {
		super();
		this.addAll(Arrays.asList(results));
	}
}
