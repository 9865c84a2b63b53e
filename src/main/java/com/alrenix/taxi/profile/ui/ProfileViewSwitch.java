/*
 * Builds a settings row of icon, label, Switch and separator from a layout, binding the child
 * views during construction. When an AttributeSet is given, it styles them from the ProfileSwitch
 * attributes. A checked change on the Switch reaches onCheckedChanged through the binding and is
 * then passed to at most one registered listener. setEnabled forwards the state to the label and
 * Switch and swaps the label and icon colors.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class ProfileViewSwitch extends RelativeLayout {

    protected ImageView iconIv;

    protected TextView labelTv;

    protected Switch toggleS;

    protected View separatorV;

    /**
     * Holds a single listener; each setOnCheckedChangedListener call replaces the previous one,
     * and null removes it.
     */
    private OnCheckedChangedListener switchListener;

    public ProfileViewSwitch(Context context) {
        super(context);
        // Only inflates and binds, so label, switch texts and separator keep the layout's own
        // values.
        init(context);
    }

    public ProfileViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        assignAttrs(context, attrs);
    }

    public ProfileViewSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        assignAttrs(context, attrs);
    }

    /**
     * Reads the ProfileSwitch styleable, which has attributes of its own, unlike the edit-text
     * styleable.
     */
    private void assignAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileSwitch);

        labelTv.setText(typedArray.getString(R.styleable.ProfileSwitch_switchLabel));

        Drawable drawable = typedArray.getDrawable(R.styleable.ProfileSwitch_switchIcon);
        if (drawable != null) {
            iconIv.setImageDrawable(drawable);
        }
        toggleS.setTextOn(typedArray.getString(R.styleable.ProfileSwitch_switchTextOn));
        toggleS.setTextOff(typedArray.getString(R.styleable.ProfileSwitch_switchTextOff));

        // The separator is shown unless switchHideSeparator is true and falls back to the
        // detailed_view_separator color.
        int separatorVisibility = typedArray.getBoolean(R.styleable.ProfileSwitch_switchHideSeparator, false) ? GONE : VISIBLE;
        separatorV.setBackgroundColor(typedArray.getColor(R.styleable.ProfileSwitch_switchSeparatorColor, getResources().getColor(R.color.detailed_view_separator)));
        separatorV.setVisibility(separatorVisibility);

        typedArray.recycle();
    }

    public void setChecked(boolean checked){
        // When this changes the state, the Switch fires its change listener, so the registered
        // OnCheckedChangedListener is also called for changes made in code.
        toggleS.setChecked(checked);
    }

    public boolean isChecked() {
        return toggleS.isChecked();
    }


    protected void onCheckedChanged(boolean isChecked) {
        // With no listener registered the change stops here.
        if(switchListener != null) {
            switchListener.onCheckedChanged(isChecked);
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener switchListener) {
        this.switchListener = switchListener;
    }

    private void init(Context context){
        inflate(context, R.layout.view_profile_switch, this);
        ButterKnife.inject(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        labelTv.setEnabled(enabled);
        // The icon and separator are not disabled; the icon is only recolored below.
        toggleS.setEnabled(enabled);
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    private void visualDisabled() {
        labelTv.setTextColor(getResources().getColor(R.color.disabled_component));
        iconIv.setColorFilter(getResources().getColor(R.color.disabled_component));
    }

    private void visualEnabled() {
        labelTv.setTextColor(getResources().getColor(R.color.label_item));
        iconIv.setColorFilter(getResources().getColor(R.color.icons_color));
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }
}
