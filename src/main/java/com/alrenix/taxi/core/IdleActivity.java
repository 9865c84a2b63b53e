/*
 * Idle screen that keeps the display on and fills the logo view with a background image scaled to
 * the view's measured size. It returns to MainActivity on a touch of that view or on back,
 * finishing itself so it does not stay on the back stack.
 */
package com.alrenix.taxi.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.squareup.picasso.Picasso;

public class IdleActivity extends Activity {
    @InjectView(R.id.logo_iv)
    protected ImageView logoIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_idle);
        ButterKnife.inject(this);
        // Must run after inject, because it reads logoIV.
        backgroundResizeObserver();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logoIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startMainActivity();
                // Returning false leaves the event unconsumed; the switch to MainActivity starts
                // on the first touch event the view receives.
                return false;
            }
        });
    }

    private void backgroundResizeObserver() {
        ViewTreeObserver infoBackgroundResizeObserver = logoIV.getViewTreeObserver();
        // The view's size is known only after layout, so the image load waits for a pre-draw pass.
        infoBackgroundResizeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the image is resized and loaded only on the first draw, not
                // on every frame.
                logoIV.getViewTreeObserver().removeOnPreDrawListener(this);
                final int finalHeight = logoIV.getMeasuredHeight();
                final int finalWidth = logoIV.getMeasuredWidth();
                Picasso.with(getApplicationContext())
                        .load(R.drawable.idle_background)
                        .resize(finalWidth, finalHeight)
                        .into(logoIV);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        startMainActivity();
    }

    private void startMainActivity() {
        final Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finished, so no idle screen is left on the back stack under MainActivity.
        finish();
    }
}
