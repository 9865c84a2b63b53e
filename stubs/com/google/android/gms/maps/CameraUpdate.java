// Stand-in for Google Play Services' CameraUpdate: a camera move made by CameraUpdateFactory and
// applied by the stand-in GoogleMap (moveCamera / animateCamera).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** The new camera, given the current one and the map (for its view size and padding). */
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition applyTo(CameraPosition current, GoogleMap map) {
        return move.apply(current, map);
    }
}
