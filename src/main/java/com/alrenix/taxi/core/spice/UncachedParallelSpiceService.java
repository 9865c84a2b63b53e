/*
 * Runs uncached RoboSpice requests on three worker threads at once.
 */
package com.alrenix.taxi.core.spice;

import com.octo.android.robospice.UncachedSpiceService;

public class UncachedParallelSpiceService extends UncachedSpiceService {
	@Override
	public int getThreadCount() {
		return 3;
	}
}
