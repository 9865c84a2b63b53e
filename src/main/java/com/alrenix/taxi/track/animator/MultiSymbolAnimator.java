package com.alrenix.taxi.track.animator;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Time-based animator of increasing number symbols which are displayed on a {@link TextView}.
 * Use {@link MultiSymbolAnimator} to schedule the text update and to stop it again.
 * 
 *
 */
public class MultiSymbolAnimator {
	
	private static final int START_DELAY = 0;
	
	private final TextView view;
	private final Activity activity;
	
	private ScheduledExecutorService scheduler;
	/**
	 * With a maximum of 3 the text cycles through base, base., base.., base... and then back to
	 * base.
	 */
	private int maximumSymbolCount = 3;
	
	/**
	 * Milliseconds between updates; it is read only by startAnimating, so a change takes effect at
	 * the next start.
	 */
	private int interval = 500;
	private String baseCommunicate;
	
	private String symbol = ".";
	private int currentSymbolCount = 0;
	
	public MultiSymbolAnimator(final TextView textViewToManipulate, final String baseMessage, Activity activity){
		this.view = textViewToManipulate;
		this.baseCommunicate = baseMessage;
		this.activity = activity;
	}
	
	/**
	 * Start text animation immediately.
	 */
	public void startAnimating() {
		// A new executor is created on every start, so each startAnimating needs a matching
		// stopAnimating or the old one keeps running.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new TextUpdateRunnable(), START_DELAY, interval, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Stops text animation immediately.
	 */
	public void stopAnimating() {
		// Throws NullPointerException if startAnimating was never called.
		scheduler.shutdownNow();
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public void setSymbolCount(int symbolCount) {
		this.maximumSymbolCount = symbolCount;
	}
	
	public void setBaseCommunicate(String baseCommunicate) {
		this.baseCommunicate = baseCommunicate;
	}
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public synchronized void restart(){
		// Resets the dot count; the next tick shows the bare base message.
		currentSymbolCount = 0;
	}
	
	private class TextUpdateRunnable implements Runnable {

		@Override
		public void run() {
			// The message is built on the scheduler thread before the count advances, so the first
			// tick shows zero symbols; both run under the lock restart takes, so a reset is not lost.
			final String message;
			synchronized (MultiSymbolAnimator.this) {
				message = buildMessage();
				incrementSymbolCount();
			}
			
			// TextView may only be touched on the UI thread, so the text set is posted there.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					view.setText(message);
				}
			});
		}
	}
	
	private String buildMessage(){
		StringBuilder messageBuilder = new StringBuilder(baseCommunicate);
		
		for (int i = currentSymbolCount; i > 0; i--) {
			messageBuilder.append(symbol);
		}
		
		return messageBuilder.toString();
	}
	
	private void incrementSymbolCount() {
		// Wraps to zero after reaching the maximum, so maximumSymbolCount + 1 states repeat.
		if(currentSymbolCount < maximumSymbolCount){
			currentSymbolCount++;
		} else {
			currentSymbolCount = 0;
		}
	}
	
}
