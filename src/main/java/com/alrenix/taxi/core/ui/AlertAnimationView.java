/*
 * A RelativeLayout base that can hand out a runnable which flashes its background between two
 * border drawables, to draw attention to the view. The base getAndInitAnimationRunnable returns
 * null, so a view has no alert unless a subclass overrides it. Building the inner runnable
 * installs a cross-fading TransitionDrawable as the outer view's background, and each run flips
 * the fade direction. stopAlert marks the runnable finished, removes the background and tells the
 * controller to stop.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

public class AlertAnimationView extends RelativeLayout implements IRequiredViewAnimation {
    protected RequiredViewAlertAnimationRunnable alertAnimation;
    protected TransitionDrawable transitionDrawable;

    public AlertAnimationView(Context context) {
        super(context);
    }

    public AlertAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controllerCallback) {
        // The base view offers no alert animation; BookingDetailView overrides this and builds a
        // runnable only under its own condition.
        return null;
    }

    public class RequiredViewAlertAnimationRunnable implements Runnable {
        protected static final int ANIMATION_TIME = 250;
        /**
         * Counts calls to run, and its parity picks the direction: calls 0, 2, 4 fade forward and
         * 1, 3 fade back. Parity keeps alternating past int overflow, because MAX_VALUE is odd and
         * the MIN_VALUE it wraps to is even.
         */
        protected int i = 0;
        protected boolean alertProcessFinished = false;
        protected RequiredViewAnimationController controllerCallback;

        public RequiredViewAlertAnimationRunnable(RequiredViewAnimationController controllerCallback) {
            this.controllerCallback = controllerCallback;

            // initialize drawables
            transitionDrawable = new TransitionDrawable(new Drawable[] {getResources().getDrawable(R.drawable.view_profile_text_edit_border_2), getResources().getDrawable(R.drawable.view_profile_text_edit_border_1)});
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the first staying opaque underneath.
            transitionDrawable.setCrossFadeEnabled(true);

            // Replaces any existing background of the outer view; getBackToDefaultState later sets
            // it to null rather than restoring the earlier drawable.
            setUpBackground(transitionDrawable);
        }

        @Override
        public void run() {
            if (i % 2 == 0) {
                startAlertAnimation();
            } else {
                reversAlertAnimation();
            }
            i++;
        }

        protected void setUpBackground(Drawable drawable) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }

        /**
         * Simply set up null to view background.
         */
        protected void getBackToDefaultState() {
            setUpBackground(null);
        }

        protected void startAlertAnimation() {
            // Fades from the first layer to the second over 250 ms; reverseTransition runs back
            // from whatever state the drawable is in.
            transitionDrawable.startTransition(ANIMATION_TIME);
        }

        protected void reversAlertAnimation() {
            transitionDrawable.reverseTransition(ANIMATION_TIME);
        }

        public void stopAlert() {
            // The flag is what BookingDetailView.clearAnimation checks, so a finished alert is not
            // stopped and reported to the controller a second time.
            alertProcessFinished = true;
            getBackToDefaultState();
            controllerCallback.stopAnimation();
        }

        public boolean isAlertProcessFinished() {
            return alertProcessFinished;
        }
    }
}
