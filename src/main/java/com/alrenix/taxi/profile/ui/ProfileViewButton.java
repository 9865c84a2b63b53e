package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

/**
 * Profile button is a build to hold the identity of a button with an icon and a gravity center text
 * which it will work as a button that manage his color and also it is more like a solid structure
 * to create buttons with the same behaviour.
 */
public class ProfileViewButton extends RelativeLayout {

    protected TextView label;

    protected ImageView icon_iv;

    protected View separator_v;

    protected TextView descriptionNameTv;

    public ProfileViewButton(Context context) {
        super(context);
        init(context);
    }

    public ProfileViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        assignAttrs(context, attrs);
    }

    public ProfileViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        assignAttrs(context, attrs);
    }

    private void init(Context context){
        inflate(context, R.layout.view_profile_button, this);
        ButterKnife.inject(this);
    }

    /**
     * This reuses the ProfileEditText styleable, so button attributes are declared with the
     * ProfileEditText attribute names.
     */
    private void assignAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditText);

        label.setText(typedArray.getString(R.styleable.ProfileEditText_petLabel));
        Drawable drawable = typedArray.getDrawable(R.styleable.ProfileEditText_petIcon);
        if (drawable != null) {
            icon_iv.setImageDrawable(drawable);
        }
        // When the hide-separator attribute is true the separator is hidden. It defaults to shown.
        int separatorVisibility = typedArray.getBoolean(R.styleable.ProfileEditText_petHideSeparator, false) ? GONE : VISIBLE;
        separator_v.setBackgroundColor(typedArray.getColor(R.styleable.ProfileEditText_petSeparatorColor, getResources().getColor(R.color.detailed_view_separator)));
        separator_v.setVisibility(separatorVisibility);

        typedArray.recycle();
    }

    public TextView getDescriptionNameTv() {
        return descriptionNameTv;
    }

    /**
     * This replaces only the reference. It does not move or re-parent the view shown in the
     * layout.
     */
    public void setDescriptionNameTv(TextView descriptionNameTv) {
        this.descriptionNameTv = descriptionNameTv;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    private void visualDisabled() {
        label.setTextColor(getResources().getColor(R.color.disabled_component));
        icon_iv.setColorFilter(getResources().getColor(R.color.disabled_component));
    }

    private void visualEnabled() {
        label.setTextColor(getResources().getColor(R.color.label_item));
        icon_iv.setColorFilter(getResources().getColor(R.color.icons_color));
    }
}
