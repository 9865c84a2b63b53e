// Stand-in for Google Play Services' MapsInitializer: the stand-in map needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS: the stand-in map factories are always ready. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
