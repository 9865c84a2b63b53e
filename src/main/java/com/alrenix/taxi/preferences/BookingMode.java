/*
 * Two booking modes that flip into each other through switchMode; toggleCheckedState returns true
 * only for SIMPLIFIED, so a toggle's checked state tracks that mode.
 */
package com.alrenix.taxi.preferences;

public enum BookingMode {

	DETAILED {
		@Override public boolean toggleCheckedState() { return false; }
		@Override public BookingMode switchMode() { return BookingMode.SIMPLIFIED; }
	},
	SIMPLIFIED {
		@Override public boolean toggleCheckedState() { return true; }
		@Override public BookingMode switchMode() { return BookingMode.DETAILED; }
	};
	
	public abstract BookingMode switchMode();
	public abstract boolean toggleCheckedState();
	
	public static final String BOOKING_MODE = "BookingMode";
}
