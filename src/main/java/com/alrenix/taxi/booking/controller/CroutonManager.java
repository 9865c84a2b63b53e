package com.alrenix.taxi.booking.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alrenix.taxi.booking.ui.CroutonView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows one crouton at a time and keeps its message and style so it can be shown again after the
 * activity is recreated.
 */
public class CroutonManager {
    /**
     * The constant that's used to identify crouton state in bundle.
     */
    private static final String CROUTON_PERSISTENCE_KEY = CroutonManager.class.getCanonicalName() + "_croutonState";

    private final Activity context;
    private final Resources resources;
    private final CroutonTapListener listener;
    private CroutonState croutonState;
    private Crouton currentCrouton;

    /**
     * Creates new Crouton Manager
     *
     * @param context  The activity to be used
     * @param listener The listener for events
     */
    public CroutonManager(Activity context, CroutonTapListener listener) {
        this.context = context;
        this.listener = listener;
        resources = this.context.getResources();
    }

    /**
     * Displays a crouton on screen.
     *
     * @param requestedStyle The style of crouton to be displayed.
     * @param message        The message for the crouton.
     */
    public void showCrouton(final Style requestedStyle, final String message) {
        // Zero stays as the colour for any style other than ALERT, CONFIRM or INFO.
        int croutonColor = 0x0;
        int buttonColor = 0x0;

        if (requestedStyle == Style.ALERT) {
            //alert
            croutonColor = resources.getColor(android.R.color.holo_red_light);
            buttonColor = resources.getColor(android.R.color.holo_red_dark);
        } else if (requestedStyle == Style.CONFIRM) {
            //confirm
            croutonColor = resources.getColor(android.R.color.holo_green_light);
            buttonColor = resources.getColor(android.R.color.holo_green_dark);
        } else if (requestedStyle == Style.INFO) {
            croutonColor = resources.getColor(android.R.color.holo_blue_light);
            buttonColor = resources.getColor(android.R.color.holo_blue_dark);
        }

        CroutonView croutonView = new CroutonView(context, croutonColor, buttonColor, message);
        // Hiding by timeout and hiding by the button both end in onCroutonHide, so state is
        // cleared and the listener is told on either path.
        LifecycleCallback croutonCallback = new LifecycleCallback() {
            @Override
            public void onDisplayed() {
                //nothing
            }

            @Override
            public void onRemoved() {
                onCroutonHide(requestedStyle);
            }
        };

        // The crouton disappears by itself after 3000 ms, that is 3 seconds.
        currentCrouton = Crouton
                .make(context, croutonView, croutonColor)
                .setConfiguration(new Configuration.Builder().setDuration(Configuration.DURATION_SHORT).build());

        croutonView.getButton().setOnClickListener(new View.OnClickListener() {
            // Keeps the crouton this button belongs to, because currentCrouton may be replaced or
            // set to null before the tap.
            Crouton refCrouton = currentCrouton;

            @Override
            public void onClick(View v) {
                Crouton.hide(refCrouton);
                onCroutonHide(requestedStyle);
            }
        });
        // Kept so the crouton can be saved on rotation and shown again in onResume.
        croutonState = new CroutonState(message, requestedStyle);
        currentCrouton.setLifecycleCallback(croutonCallback);
        currentCrouton.show();
    }

    public void onResume() {
        // A crouton is shown again only when state was kept but the crouton itself was dropped in
        // onStop or was never made after a restore.
        if (currentCrouton == null && croutonState != null) {
            showCrouton(croutonState);
        }
    }

    public void onStop() {
        // The crouton is cancelled, which tells no callback, and its reference dropped; croutonState
        // stays so onResume can show the same message again.
        if (currentCrouton != null) {
            currentCrouton.cancel();
        }
        currentCrouton = null;
    }

    /**
     * Saves crouton state into bundle.
     *
     * @param outState Bundle to save in.
     */
    public void saveCroutonState(final Bundle outState) {
        // State is saved only while a crouton is displayed, so one that is already hidden does not
        // come back.
        if (currentCrouton != null) {
            outState.putParcelable(CROUTON_PERSISTENCE_KEY, croutonState);
        }
    }

    /**
     * Restores crouton state from bundle.
     *
     * @param savedInstanceState Bundle where croutonstate is saved.
     */
    public void restoreCroutonState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            croutonState = savedInstanceState.getParcelable(CROUTON_PERSISTENCE_KEY);
        }
    }

    /**
     * Tells whether a crouton is displayed.
     *
     * @return whether crouton is displayed
     */
    public boolean isCroutonDisplayed() {
        return currentCrouton != null;
    }

    /**
     * Shows a crouton based on the {@link CroutonState} object.
     *
     * @param state state of the crouton to show.
     */
    private void showCrouton(CroutonState state) {
        if (state != null) {
            showCrouton(state.getStyle(), state.getMessage());
            // Tells the listener to disable the UI while a restored crouton is on screen;
            // onCroutonHide enables it again.
            listener.uiChangeHandler(false);
        }
    }

    /**
     * Called when an active crouton is hidden.
     *
     * @param requestedStyle Style of crouton hidden.
     */
    private void onCroutonHide(Style requestedStyle) {
        // Both fields are cleared so neither onResume nor saveCroutonState brings a dismissed
        // crouton back.
        currentCrouton = null;
        croutonState = null;
        listener.uiChangeHandler(true);
        // Only a CONFIRM crouton reports a button tap when it hides, and that happens whether it
        // timed out or was tapped.
        if (requestedStyle == Style.CONFIRM) {
            listener.buttonTapped();
        }
    }

    public interface CroutonTapListener {
        void buttonTapped();

        void uiChangeHandler(boolean shouldBeEnabled);
    }

    /**
     * State to persist crouton details on screen rotation.
     */
    private static class CroutonState implements Parcelable {

        public static final Creator<CroutonState> CREATOR = new Creator<CroutonState>() {
            @Override
            public CroutonState createFromParcel(final Parcel parcel) {
                return new CroutonState(parcel);
            }

            @Override
            public CroutonState[] newArray(final int i) {
                return new CroutonState[i];
            }
        };

        private final String message;
        private final int style;

        /**
         * The style is stored as an int because the parcel writes it with writeInt.
         */
        private CroutonState(final String message, final Style style) {
            this.message = message;
            this.style = convertStyle(style);
        }

        public CroutonState(final Parcel in) {
            // The read order must match writeToParcel: style first, then message.
            this.style = in.readInt();
            this.message = in.readString();
        }

        /**
         * Converts style into an int constant.
         *
         * @param style style to be converted.
         * @return converted int
         */
        private int convertStyle(final Style style) {
            // Any style other than ALERT or CONFIRM, null included, is stored as 2 and comes back
            // as INFO.
            return style == Style.ALERT ? 0
                    : (style == Style.CONFIRM ? 1 : 2);
        }

        /**
         * Returns style.
         */
        public Style getStyle() {

            Style convertedStyle;

            switch (style) {
                case 0:
                    convertedStyle = Style.ALERT;
                    break;
                case 1:
                    convertedStyle = Style.CONFIRM;
                    break;
                case 2:
                    convertedStyle = Style.INFO;
                    break;
                default:
                    // Only 0, 1 and 2 are ever written by convertStyle, so any other value means
                    // the parcel data is not a CroutonState.
                    throw new IllegalStateException("?? No such style (" + style + ")??");
            }
            return convertedStyle;
        }

        /**
         * Gets message.
         */
        public String getMessage() {
            return message;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int i) {
            parcel.writeInt(style);
            parcel.writeString(message);
        }
    }
}
