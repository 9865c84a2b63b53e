/*
 * Callback a polling task uses to hand on a webservice failure.
 */
package com.alrenix.taxi.track.communication.update;

import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;

public interface OnPollFailedListener {
	public void pollFailed(AlrenixWebserviceException wsException);
}
