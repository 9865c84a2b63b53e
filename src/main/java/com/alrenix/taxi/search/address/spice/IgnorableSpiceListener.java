/*
 * Passes the three request callbacks on to the subclass's when-methods until ignoreOutcome is
 * called, after which they are dropped. The flag is an AtomicBoolean, so a set on one thread is
 * seen by callbacks on another. It is never reset, so a listener that has been ignored stays
 * silent.
 */
package com.alrenix.taxi.search.address.spice;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IgnorableSpiceListener<RESULT> implements PendingRequestListener<RESULT> {
	private AtomicBoolean ignoreTheOutcome;

	public IgnorableSpiceListener() {
		this.ignoreTheOutcome = new AtomicBoolean(false);
	}

	public void ignoreOutcome() {
		this.ignoreTheOutcome.set(true);
	}

	@Override
	public void onRequestNotFound() {
		if (!ignoreTheOutcome.get()) {
			whenRequestNotFound();
		}
	}

	public abstract void whenRequestNotFound();

	@Override
	public void onRequestFailure(SpiceException exception) {
		if (!ignoreTheOutcome.get()) {
			whenRequestFailure(exception);
		}
	}

	public abstract void whenRequestFailure(SpiceException exception);

	@Override
	public void onRequestSuccess(RESULT result) {
		if (!ignoreTheOutcome.get()) {
			whenRequestSuccess(result);
		}
	}

	public abstract void whenRequestSuccess(RESULT result);
}
