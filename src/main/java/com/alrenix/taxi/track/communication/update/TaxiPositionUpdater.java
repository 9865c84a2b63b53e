package com.alrenix.taxi.track.communication.update;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Time-based updater which fetches Taxi-position and updates the positions marker on the map.
 * Use {@link TaxiPositionUpdater} to schedule the marker update and to stop it again.
 * 
 *
 */
public class TaxiPositionUpdater implements Serializable {
	
	private static final int START_DELAY = 0;
	/**
	 * Seconds, as scheduled with TimeUnit.SECONDS.
	 */
	private static final int DEFAULT_PULL_INTERVAL = 20;
	
	private ScheduledExecutorService scheduler;
	private int pollInterval = DEFAULT_PULL_INTERVAL;
	private Runnable updateRunnable;
	// If the TaxiPositionUpdater has been started, changing the runnable doesn't have any effect anymore.
	// So throw an exception if this should happen!
	private boolean started = false;
	
	public TaxiPositionUpdater(Runnable updateRunnable){
		this.updateRunnable = updateRunnable;
	}
	
	/**
	 * Start update immediately.
	 */
	public void startUpdating() {
		// Every start creates a new executor, so restarting without stopping leaves the previous
		// one running.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first poll runs immediately, then every pollInterval seconds; a change of interval
		// affects only later starts.
		scheduler.scheduleAtFixedRate(updateRunnable, START_DELAY, pollInterval, TimeUnit.SECONDS);
		started = true;
	}
	
	/**
	 * Stops the update immediately.
	 */
	public void stopUpdating() {
		// Throws NullPointerException if startUpdating was never called.
		scheduler.shutdownNow();
		started = false;
	}
	
	/**
	 * Update time interval in seconds.
	 * 
	 * @param sec Time in seconds to wait until the {@link Runnable} is executed again.
	 */
	public void setUpdateInterval(int sec) {
		pollInterval = sec;
	}
	
	/**
	 * Swapping the runnable after start would not reach the running executor, so it is rejected
	 * while started.
	 */
	private void setRunnable(Runnable updateRunnable){
		if(!started){
			this.updateRunnable = updateRunnable;
		} else {
			throw new IllegalStateException("One cannot change runnable after the scheduler was run! See TaxiPositionUpdater");
		}
	}
	
}
