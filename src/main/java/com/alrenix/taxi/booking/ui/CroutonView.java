/*
 * Builds a colored banner view that inflates its own layout, binds a text view and a button, and
 * applies the caller's colors and message once at construction.
 */
package com.alrenix.taxi.booking.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;

public class CroutonView extends RelativeLayout {

    @InjectView(R.id.text_tv) protected TextView textTv;
    @InjectView(R.id.button_btn)protected Button buttonBtn;

    public CroutonView(final Context context, final int backgroundColor, final int buttonColor, String message) {
        super(context);
        // Inflating with this as root adds the layout's children to this RelativeLayout; it must
        // run before inject, which looks those children up.
        LayoutInflater.from(context).inflate(R.layout.view_crouton, this);
        ButterKnife.inject(this, this);

        this.setBackgroundColor(backgroundColor);
        this.textTv.setText(message);
        this.buttonBtn.setBackgroundColor(buttonColor);
    }

    /**
     * Exposes the bound button, which is non-null after construction because inject requires it to
     * exist.
     */
    public Button getButton() {
        return this.buttonBtn;
    }
}
