package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;

import com.alrenix.taxi.R;

/**
 * Profile field that also greys out its text, label, icon and error icon when disabled. It reads
 * its attributes from its own styleable.
 */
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
     * Reads the ProfileDeactivatableEditText styleable with the same indices as the parent's
     * styleable. Those attribute declarations must stay in the same order or fields will read the
     * wrong values.
     */
    @Override
    protected void assignAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileDeactivatableEditText);
        label.setText(typedArray.getString(4));
        edit_et.setHint(typedArray.getString(5));
        Drawable drawable = typedArray.getDrawable(6);
        if (drawable != null) {
            icon_iv.setImageDrawable(drawable);
        }

        // When the attribute at index 2 is true the separator is hidden. It defaults to shown.
        int separatorVisibility = typedArray.getBoolean(2, false) ? GONE : VISIBLE;
        validateOnTextChanged = typedArray.getBoolean(3, true);
        separator_v.setBackgroundColor(typedArray.getColor(7, getResources().getColor(R.color.detailed_view_separator)));
        separator_v.setVisibility(separatorVisibility);

        // The default input type is TYPE_NULL, so a field without an input type attribute is not
        // editable by keyboard.
        edit_et.setInputType(typedArray.getInt(0, InputType.TYPE_NULL));
        edit_et.setTypeface(Typeface.create((Typeface) null, typedArray.getInt(1, Typeface.NORMAL)));
        typedArray.recycle();
    }


    /**
     * The inner EditText and error icon are toggled explicitly, since disabling this container
     * does not disable its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        edit_et.setEnabled(enabled);
        input_error_iv.setEnabled(enabled);
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    private void visualDisabled() {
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
