/*
 * Builds a location selection mode from a Type and a ModeContext that holds everything either mode
 * needs. Type also tells which mode follows the current one and which checked state goes with it.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapActions;

import lombok.Data;

public class LocationSelectionModeFactory {

    private LocationSelectionModeFactory() {
    }

    public static ILocationSelectionMode create(Type type, ModeContext modeContext) {
        ILocationSelectionMode mode;
        // A null type makes the switch throw NullPointerException; any value other than VIEWFINDER
        // gives the marker mode.
        switch (type) {
            case VIEWFINDER:
                // A null isAfterRotation fails when it is unboxed for the boolean constructor
                // parameter.
                mode = new ViewfinderLocationSelectionMode(modeContext.getBalloon_ll(),
                        modeContext.getViewfinder_iv(), modeContext.getIsAfterRotation());
                break;
            case MARKER:
            default:
                mode = new MarkerLocationSelectionMode(modeContext.getMapActions(),
                        modeContext.getResources());
        }
        return mode;
    }

    public static enum Type {

        /**
         * switchMode flips between the two constants, so calling it twice returns the starting
         * value; MARKER goes with a checked state of true.
         */
        MARKER {
            @Override
            public Type switchMode() {
                return VIEWFINDER;
            }

            @Override
            public boolean toggleCheckedState() {
                return true;
            }

        },
        VIEWFINDER {
            @Override
            public Type switchMode() {
                return MARKER;
            }

            @Override
            public boolean toggleCheckedState() {
                return false;
            }

        };

        public abstract Type switchMode();

        public abstract boolean toggleCheckedState();

        public static final String PREFERENCES_KEY = "LOCATION_SELECTION_MODE";

    }

    /**
     * Lombok generates getters and a constructor taking all five final fields in declaration
     * order, plus equals, hashCode and toString.
     */
    @Data
    public static final class ModeContext {
        private final MapActions mapActions;
        private final View balloon_ll;
        private final ImageView viewfinder_iv;
        private final Boolean isAfterRotation;
        private final Resources resources;
    }
}
