/*
 * Orders bookings by the account email and, when the emails match, by the account's
 * webservicePassword, with both compared as strings through String.compareTo.
 */
package com.alrenix.taxi.db.model.comparator;

import com.alrenix.taxi.db.model.BookingDAO;

import java.util.Comparator;

public class BookingAccountComparator implements Comparator<BookingDAO> {
	@Override
	public int compare(BookingDAO lhs, BookingDAO rhs) {
		int orderByUsername = lhs.account.email.compareTo(rhs.account.email);
		return orderByUsername == 0 ? lhs.account.webservicePassword.compareTo(rhs.account.webservicePassword) : orderByUsername;
	}
}
