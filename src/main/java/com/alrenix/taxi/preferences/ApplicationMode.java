/*
 * Two app modes, each reporting whether business booker features are on and naming its opposite
 * through switchMode, so repeated switching alternates NORMAL and BUSINESS_BOOKER.
 */
package com.alrenix.taxi.preferences;

public enum ApplicationMode {

	NORMAL {
		@Override public boolean isBusinessBookerEnabled() { return false; }
		@Override public ApplicationMode switchMode() { return ApplicationMode.BUSINESS_BOOKER; }
	},
	BUSINESS_BOOKER {
		@Override public boolean isBusinessBookerEnabled() { return true; }
		@Override public ApplicationMode switchMode() { return ApplicationMode.NORMAL; }
	};
	
	public abstract ApplicationMode switchMode();
	public abstract boolean isBusinessBookerEnabled();
	
	public static final String APPLICATION_MODE = "ApplicationMode";
}
