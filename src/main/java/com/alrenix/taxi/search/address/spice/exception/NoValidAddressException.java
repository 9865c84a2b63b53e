/*
 * Checked exception that carries only a message and no cause.
 */
package com.alrenix.taxi.search.address.spice.exception;

public class NoValidAddressException extends Exception {
    public NoValidAddressException(final String message) {
        super(message);
    }
}
