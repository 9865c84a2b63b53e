package com.alrenix.taxi.webservice.util;

/**
 * General functionality that lacks in other utils
 */
public final class CommonUtil {

	/**
	 * Forbid instances
	 */
	private CommonUtil() {
	}

	/**
	 * @param string
	 * @return {@code true} if the string is empty ({@code null} or "").
	 */
	public static boolean isStringEmpty(final String string) {
		// Only null or zero length counts as empty; a string of spaces is not empty.
		return string == null || string.length() < 1;
	}

	/**
	 * Just the exact opposite of {@link #isStringEmpty(String)}.
	 * 
	 * @param string
	 * @return {@code true} if the string is neither {@code null} nor "".
	 */
	public static boolean isStringNotEmpty(final String string) {
		return !isStringEmpty(string);
	}

	/**
	 * Return {@code null} if string is empty (see {@link #isStringEmpty(String)}).
	 * 
	 * @param string
	 * @return {@code null} if that string is empty or the input string in other case.
	 */
	public static String emptyToNull(final String string) {
		// No whitespace is trimmed; " " is returned unchanged.
		return isStringEmpty(string) ? null : string;
	}
}
