/*
 * Binds the two child views of a CroutonView to its fields by resource id, and clears those fields
 * again; ButterKnife.inject on a CroutonView is routed to inject here.
 */
package com.alrenix.taxi.booking.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class CroutonView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.ui.CroutonView target, Object source) {
        View view;
        // findRequiredView throws when the id is not found in source, and the quoted string names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.text_tv, "field 'textTv'");
        target.textTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.button_btn, "field 'buttonBtn'");
        target.buttonBtn = (Button) view;
    }

    public static void reset(com.alrenix.taxi.booking.ui.CroutonView target) {
        target.textTv = null;
        target.buttonBtn = null;
    }
}
