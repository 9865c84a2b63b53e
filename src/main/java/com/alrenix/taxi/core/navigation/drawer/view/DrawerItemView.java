package com.alrenix.taxi.core.navigation.drawer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One row of the navigation drawer (icon and label laid out in the layout); DrawerManager handles
 * its clicks and highlights the selected one through its background.
 */
public class DrawerItemView extends LinearLayout {

    public DrawerItemView(Context context) {
        super(context);
        init();
    }

    public DrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }
}
