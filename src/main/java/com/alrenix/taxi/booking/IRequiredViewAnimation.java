package com.alrenix.taxi.booking;

import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

/**
 * Implementation of this interface is required when you need to animate using the RequiredViewAnimationController.
 * It contains all tasks it needs to perform and it must be called on the Main(UI) Thread.
 * 
 */
public interface IRequiredViewAnimation {

	/**
	 * The runnable which won't block the UI thread
	 * 
	 * @return runnable for animation or null if empty task
	 */
	public Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controller);
}
