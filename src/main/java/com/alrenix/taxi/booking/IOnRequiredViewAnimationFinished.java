package com.alrenix.taxi.booking;

/**
 * Listener for when the animation is finished
 *
 */
public interface IOnRequiredViewAnimationFinished {

	/**
	 * Called once, after every queued animation task has been started or skipped.
	 */
	public void onFinish();
}
