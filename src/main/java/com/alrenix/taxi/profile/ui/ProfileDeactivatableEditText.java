/*
 * A profile text field that also shows its disabled state visually. It reuses the parent's layout
 * and view binding but reads its attributes from its own styleable. setEnabled first runs
 * ProfileEditText.setEnabled, which records componentEnabled for getState. It then switches the
 * inner EditText and error icon on or off and swaps the colors of text, label, icon and error icon
 * between the enabled palette and a single disabled color.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;

import com.alrenix.taxi.R;

public class ProfileDeactivatableEditText extends ProfileEditText {

    public ProfileDeactivatableEditText(Context context) {
        super(context);
    }

    public ProfileDeactivatableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileDeactivatableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the same attributes as the parent, from the ProfileDeactivatableEditText styleable.
     */
    @Override
    protected void assignAttrs(Context context, AttributeSet attrs) {
        // Called from the parent constructors that take an AttributeSet after init has inflated
        // the layout and bound label, edit_et, icon_iv and separator_v, so those fields are
        // already set here; the one-argument constructor never reaches this method.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileDeactivatableEditText);
        label.setText(typedArray.getString(R.styleable.ProfileDeactivatableEditText_petLabel));
        edit_et.setHint(typedArray.getString(R.styleable.ProfileDeactivatableEditText_petHint));
        Drawable drawable = typedArray.getDrawable(R.styleable.ProfileDeactivatableEditText_petIcon);
        if (drawable != null) {
            icon_iv.setImageDrawable(drawable);
        }

        // When the hide-separator attribute is true the separator is hidden. It defaults to shown.
        int separatorVisibility = typedArray.getBoolean(R.styleable.ProfileDeactivatableEditText_petHideSeparator, false) ? GONE : VISIBLE;
        validateOnTextChanged = typedArray.getBoolean(R.styleable.ProfileDeactivatableEditText_petValidateOnTextChanged, true);
        separator_v.setBackgroundColor(typedArray.getColor(R.styleable.ProfileDeactivatableEditText_petSeparatorColor, getResources().getColor(R.color.detailed_view_separator)));
        separator_v.setVisibility(separatorVisibility);

        // Without an input-type attribute the field gets InputType.TYPE_NULL, and without a text
        // style it uses Typeface.NORMAL on the default family.
        edit_et.setInputType(typedArray.getInt(R.styleable.ProfileDeactivatableEditText_petInputType, InputType.TYPE_NULL));
        edit_et.setTypeface(Typeface.create((Typeface) null, typedArray.getInt(R.styleable.ProfileDeactivatableEditText_petTextStyle, Typeface.NORMAL)));
        // Recycled once every value has been read; the array must not be used after this.
        typedArray.recycle();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The parent override stores the flag in componentEnabled, which getState saves and
        // restoreState passes back through this method, so a restored disabled field is recolored
        // too.
        super.setEnabled(enabled);
        // Enabling a ViewGroup does not reach its children, so the inner EditText and error icon
        // are switched explicitly.
        edit_et.setEnabled(enabled);
        input_error_iv.setEnabled(enabled);
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    private void visualDisabled() {
        // All four parts share one disabled color, while visualEnabled restores a separate color
        // for each.
        edit_et.setTextColor(getResources().getColor(R.color.disabled_component));
        label.setTextColor(getResources().getColor(R.color.disabled_component));
        icon_iv.setColorFilter(getResources().getColor(R.color.disabled_component));
        input_error_iv.setColorFilter(getResources().getColor(R.color.disabled_component));
    }

    private void visualEnabled() {
        edit_et.setTextColor(getResources().getColor(R.color.label_text));
        label.setTextColor(getResources().getColor(R.color.label_item));
        icon_iv.setColorFilter(getResources().getColor(R.color.icons_color));
        input_error_iv.setColorFilter(getResources().getColor(R.color.input_error_color));
    }

}
