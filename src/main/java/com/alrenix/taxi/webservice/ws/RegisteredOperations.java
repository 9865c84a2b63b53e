/*
 * Maps each supported webservice operation to its implementing class and creates a new instance on
 * demand, so callers never reuse operation objects between requests.
 */
package com.alrenix.taxi.webservice.ws;

import com.alrenix.taxi.webservice.ws.operations.AuthenticatedOperation;
import com.alrenix.taxi.webservice.ws.operations.Book;
import com.alrenix.taxi.webservice.ws.operations.Cancel;
import com.alrenix.taxi.webservice.ws.operations.FindStatusExtended;
import com.alrenix.taxi.webservice.ws.operations.GetBooking;
import com.alrenix.taxi.webservice.ws.operations.GetPreference;
import com.alrenix.taxi.webservice.ws.operations.GetStatus;
import com.alrenix.taxi.webservice.ws.operations.GetStatusExtended;
import com.alrenix.taxi.webservice.ws.operations.Pay;
import com.alrenix.taxi.webservice.ws.operations.Update;
import com.alrenix.taxi.webservice.ws.operations.VerifyAccount2;

public enum RegisteredOperations {
	Book(Book.class), GetBooking(GetBooking.class), GetStatus(GetStatus.class), GetStatusExtended(GetStatusExtended.class), FindStatusExtended(FindStatusExtended.class), Update(Update.class), Cancel(
			Cancel.class), Pay(Pay.class), VerifyAccount2(VerifyAccount2.class), GetPreference(GetPreference.class);

	/**
	 * Raw Class, so the cast in instantiate is unchecked; each class must implement
	 * AuthenticatedOperation.
	 */
	private Class clazz;

	private RegisteredOperations(Class cls) {
		this.clazz = cls;
	}

	public AuthenticatedOperation instantiate() {
		try {
			// Reflection needs an accessible no-argument constructor; if it is missing or
			// inaccessible, the checked exception becomes an UnsupportedOperationException with no
			// message.
			return (AuthenticatedOperation) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new UnsupportedOperationException();
		} catch (IllegalAccessException e) {
			throw new UnsupportedOperationException();
		}
	}
}
