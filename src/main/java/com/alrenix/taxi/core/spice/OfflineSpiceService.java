/*
 * Runs requests that only touch the local database, so they must not wait for, or fail without, a
 * network connection.
 */
package com.alrenix.taxi.core.spice;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

public class OfflineSpiceService extends UncachedSpiceService {

	/**
	 * RoboSpice fails every request with NoNetworkException when the checker reports no network;
	 * database requests need none, so this checker always lets them through and needs no
	 * network permissions.
	 */
	@Override
	protected NetworkStateChecker getNetworkStateChecker() {
		return new NetworkStateChecker() {
			@Override
			public boolean isNetworkAvailable(Context context) {
				return true;
			}

			@Override
			public void checkPermissions(Context context) {
			}
		};
	}
}
