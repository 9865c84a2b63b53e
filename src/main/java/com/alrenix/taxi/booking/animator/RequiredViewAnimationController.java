package com.alrenix.taxi.booking.animator;

import android.app.Activity;

import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller for animating required views sequentially
 * 
 */
public class RequiredViewAnimationController {

	/**
	 * Delay before the first run of each animation
	 */
	private static final long DELAY = 1000;
	/**
	 * Time between each animation
	 */
	private static final long PERIOD = 1000;

	private final Activity activity;
	private final ArrayList<IRequiredViewAnimation> viewsToAnimateList;
	private final IOnRequiredViewAnimationFinished finishedListener;
	private Timer currentTimer;
	/**
	 * Starts at -1 because each start step increments it before use, so the first task run is
	 * index 0.
	 */
	private int currentTaskIndex = -1;
	private int maxTaskIndex = -1;

	/**
	 * @param activity
	 *            the main activity from which runOnUiThread will be called
	 * @param viewsToAnimateList
	 *            the tasks to run
	 * @param finishedListener
	 *            method called at finish to perform any final task
	 */
	public RequiredViewAnimationController(Activity activity, ArrayList<IRequiredViewAnimation> viewsToAnimateList,
			IOnRequiredViewAnimationFinished finishedListener) {
		super();
		this.viewsToAnimateList = viewsToAnimateList;
		this.activity = activity;
		this.finishedListener = finishedListener;
		// An empty list gives -1 here, so the first start step goes straight to the finish
		// listener.
		maxTaskIndex = viewsToAnimateList.size() - 1;
	}

	/**
	 * Restart the whole animation and cancel existing one
	 */
	public void restartAnimation() {
		// Cancelling and purging drops the old timer's pending runs before the index resets to
		// replay from the first task.
		if (currentTimer != null) {
			currentTimer.cancel();
			currentTimer.purge();
		}
		currentTaskIndex = -1;
		startNextTaskIfExists();
	}

	/**
	 * This will effectively start the animation.
	 */
	public void startAnimation() {
		startNextTaskIfExists();
	}

	/**
	 * Stops the animation from running identical to skipping it.
	 */
	public void stopAnimation() {
		// Cancelling only stops the repeats. Starting the next task is what moves on, so stopping
		// and skipping behave the same.
		if (currentTimer != null) {
			currentTimer.cancel();
		}
		startNextTaskIfExists();
	}

	private void endProcess() {
		finishedListener.onFinish();
	}

	/**
	 * Start the task. At each task a timer is created and set again for the next one.
	 */
	private void startNextTaskIfExists() {
		// Advance first, then bound-check; calling this after the last task always ends the
		// process.
		currentTaskIndex++;

		// if there are still tasks
		if (currentTaskIndex <= maxTaskIndex) {
			// The task receives this controller so its runnable can call stopAnimation when it is
			// done.
			Runnable animationRunnable = viewsToAnimateList.get(currentTaskIndex).getAndInitAnimationRunnable(this);
			// if the runnable still does something
			if (animationRunnable != null) {
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						activity.runOnUiThread(animationRunnable);
					}
				};

				// A new timer per task, because a cancelled Timer cannot be rescheduled. The
				// runnable repeats every PERIOD after DELAY until it is cancelled.
				currentTimer = new Timer();
				currentTimer.schedule(task, DELAY, PERIOD);
			} else { // nothing to show for this view: skip it
				startNextTaskIfExists();
			}
		} else { // animation is finished
			// Reached once the index passes the last task, including the empty-list case.
			endProcess();
		}
	}
}
