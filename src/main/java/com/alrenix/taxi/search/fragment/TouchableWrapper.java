/*
 * FrameLayout that tells a listener about the first finger-down dispatched to it, once only.
 */
package com.alrenix.taxi.search.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    public interface OnMapTouchedListener {
        void onActionDown();
    }

    private OnMapTouchedListener onMapTouchedListener;

    public TouchableWrapper(Context context, OnMapTouchedListener onMapTouchedListener) {
        super(context);
        this.onMapTouchedListener = onMapTouchedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onMapTouchedListener!= null) {
                    onMapTouchedListener.onActionDown();
                    // Clearing the listener makes the callback one-shot, so later downs are
                    // ignored for this wrapper's lifetime.
                    onMapTouchedListener= null;
                }
                break;
        }
        // Every event still goes through normal dispatch, so child views handle touches as usual.
        return super.dispatchTouchEvent(event);
    }
}
