/*
 * Picks the most specific message from a RoboSpice SpiceException.
 */
package com.alrenix.taxi.core.spice;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class ExceptionMessageUtil {
	/**
	 * Extracts SpiceException's cause exception message.
	 * 
	 * @param spiceException
	 *            The {@link SpiceException} that materialized.
	 * @return If {@link SpiceException}'s cause is null,
	 *         {@link SpiceException}'s message is returned, else cause's
	 *         message is returned.
	 */
	public static String extractMessage(SpiceException spiceException) {
		String message;
		// A wrapped cause wins even if its own message is null; the outer message is used only
		// when there is no cause at all.
		Throwable cause = spiceException.getCause();
		if (cause != null) {
			message = cause.getMessage();
		} else {
			message = spiceException.getMessage();
		}
		return message;
	}
}
