/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once the finger has moved sideways
 * more than the system touch slop, so a child that scrolls horizontally keeps the gesture. While a
 * refresh is running it also swallows its own touch events. The down position and a declined flag
 * carry state across calls and are reset on every ACTION_DOWN.
 */
package com.alrenix.taxi.history.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BlockableSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private boolean mDeclined;
    private float mPrevX;

    public BlockableSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is scaled for the device density, so the sideways threshold is the platform's
        // drag distance.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Once a horizontal move exceeds the touch slop, stop intercepting for the rest of the gesture
                if (mDeclined || xDiff > mTouchSlop) {
                    mDeclined = true;
                    return false;
                }
        }

        // Falls through from ACTION_MOVE within the slop, and handles DOWN, UP and CANCEL, with
        // the normal vertical-pull interception.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // While refreshing, returns true without calling super, so events are consumed and a
        // second pull cannot start.
        return isRefreshing() || super.onTouchEvent(ev);
    }

}
