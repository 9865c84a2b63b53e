package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;
import com.alrenix.taxi.core.ui.AlertAnimationView;
import com.alrenix.taxi.profile.validation.IInputValidator;

/**
 * The ProfileEditText is a bean to hold the way that a TextEdit is shown on the *Profile edit* screen,
 * trying to expose or encapsulate common behaviors that could be added on the same component such as show
 * or hide error message when the {@link com.alrenix.taxi.profile.validation.IInputValidator} has been
 * define and it have been activate with the method {@link #setValidationEnabled(boolean)} to TRUE.
 */
public class ProfileEditText extends AlertAnimationView {

    /**
     * These views are assigned by the generated ProfileEditText$$ViewInjector during init(). They
     * are null before inflation.
     */
    protected TextView label;

    protected EditText edit_et;

    protected ImageView icon_iv;

    protected View separator_v;

    protected ImageView input_error_iv;

    /**
     * Bundle keys are derived from this class name, so subclasses share the same keys.
     */
    protected final String EDIT_PERSISTENCE_KEY = ProfileEditText.class.getName() + "_editText";

    protected final String ERROR_PERSISTENCE_KEY = ProfileEditText.class.getName() + "error";

    protected final String ENABLED = ProfileEditText.class.getName() + "enabled";

    protected String error;

    protected IInputValidator validator;

    /**
     * Validation stays off until setValidationEnabled(true) is called, even when a validator is
     * set.
     */
    protected boolean validationEnabled = false;

    protected boolean componentEnabled = true;

    protected boolean validateOnTextChanged = true;

    public ProfileEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * assignAttrs runs after init because it writes to the views that init injects. The
     * one-argument constructor skips it, leaving layout defaults.
     */
    public ProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        assignAttrs(context, attrs);
    }

    public ProfileEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        assignAttrs(context, attrs);
    }


    @Override
    public String toString() {
        return edit_et.getText().toString();
    }

    protected void init(Context context) {
        inflate(context, R.layout.view_profile_text_edit, this);
        ButterKnife.inject(this);
    }

    protected void assignAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditText);

        label.setText(typedArray.getString(R.styleable.ProfileEditText_petLabel));

        edit_et.setHint(typedArray.getString(R.styleable.ProfileEditText_petHint));

        Drawable drawable = typedArray.getDrawable(R.styleable.ProfileEditText_petIcon);
        if (drawable != null) {
            icon_iv.setImageDrawable(drawable);
        }

        int separatorVisibility = typedArray.getBoolean(R.styleable.ProfileEditText_petHideSeparator, false) ? GONE : VISIBLE;

        validateOnTextChanged = typedArray.getBoolean(R.styleable.ProfileEditText_petValidateOnTextChanged, true);

        separator_v.setBackgroundColor(typedArray.getColor(R.styleable.ProfileEditText_petSeparatorColor, getResources().getColor(R.color.detailed_view_separator)));
        separator_v.setVisibility(separatorVisibility);

        edit_et.setInputType(typedArray.getInt(R.styleable.ProfileEditText_petInputType, InputType.TYPE_NULL));
        edit_et.setTypeface(Typeface.create((Typeface) null, typedArray.getInt(R.styleable.ProfileEditText_petTextStyle, Typeface.NORMAL)));
        typedArray.recycle();
    }

    /**
     * get the instance of the wrap {@link android.widget.EditText}
     *
     * @return the EditText.
     */
    public EditText getEditText() {
        return edit_et;
    }

    /**
     * Keeps the flag that getState saves in step with the enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        componentEnabled = enabled;
    }

    /**
     * set the content of the wrap EditText
     *
     * @param content the message to show.
     */
    public void setContent(String content) {
        edit_et.setText(content);
    }

    /**
     * set the flag of <code>validationEnabled</code> to tell the class that you want it to use the
     * {@link IInputValidator} that it can be declare with the method {@link #setValidator(com.alrenix.taxi.profile.validation.IInputValidator)}.
     *
     * @param validationEnabled to set the validation or not.
     */
    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    /**
     * set the validator used to check the data typed on the input.
     *
     * @param validator that helps to determine if the data is correctly type on the input.
     */
    public void setValidator(IInputValidator validator) {
        this.validator = validator;
    }

    /**
     * Helper method to expose the method validate that access to the <code>validationEnable</code>
     * field and validate the data on the input against the {@code IInputValidator} <code>validator</code>.
     *
     * @return TRUE or FALSE depending on the validations.
     */
    public boolean validate() {
        // Returns true whenever validation is off or no validator is set. Only a real check
        // updates the error icon and the stored error.
        boolean validated;
        if (validationEnabled && validator != null) {
            validated = validator.validate(edit_et.getText().toString());
            input_error_iv.setVisibility(validated ? GONE : VISIBLE);
            error = validated ? null : validator.getErrorMessage(getContext());

        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * Helper method to hide the error message and the red error icon.
     */
    public void hideErrorMessage() {
        edit_et.setError(null, null);
        input_error_iv.setVisibility(GONE);
    }

    /**
     * Called when the error icon is clicked. If the text is invalid, this shows the validator's
     * message as a popup on the field and moves focus there.
     */
    protected void showErrorMessage() {
        if (!validate()) {
            edit_et.setError(validator.getErrorMessage(getContext()), null);
            edit_et.requestFocus();
        } else {
            edit_et.setError(null, null);
        }
    }

    /**
     * When focus leaves the field the error popup is cleared. Fields that skip validation while
     * typing are validated here instead.
     */
    protected void hideErrorMessageOnFocusGone(boolean hasFocus) {
        if (!hasFocus) {
            edit_et.setError(null, null);
            if (!validateOnTextChanged) {
                validate();
            }
        }
    }

    /**
     * Typing any character stops a running required-field alert. The check 'before != count' skips
     * same-length replacements, so replacing 2 chars with 2 does not revalidate.
     */
    protected void onTextEditType(CharSequence s, int start, int before, int count) {
        if(alertAnimation != null && !alertAnimation.isAlertProcessFinished() && edit_et.length() > 0) {
            alertAnimation.stopAlert();
        }
        if (validateOnTextChanged && ((before != 0 || count != 0) && before != count)) {
            edit_et.setError(null, null);
            validate();
        }
    }

    /**
     * Captures the text, the current error and the enabled flag so restoreState can rebuild the
     * field after recreation.
     */
    public Bundle getState() {
        Bundle outState = new Bundle();
        outState.putString(EDIT_PERSISTENCE_KEY, edit_et.getText().toString());
        outState.putString(ERROR_PERSISTENCE_KEY, error);
        outState.putBoolean(ENABLED, componentEnabled);
        return outState;
    }

    /**
     * Missing keys restore as empty text, no error and disabled, because getBoolean defaults to
     * false.
     */
    public void restoreState(Bundle inState) {
        edit_et.setText(inState.getString(EDIT_PERSISTENCE_KEY, ""));
        this.error = inState.getString(ERROR_PERSISTENCE_KEY, null);
        edit_et.setError(this.error, null);
        input_error_iv.setVisibility(this.error == null ? GONE : VISIBLE);

        setEnabled(inState.getBoolean(ENABLED));
    }

    /**
     * An alert animation is created only when the field is empty. Otherwise this returns null,
     * meaning there is nothing to animate.
     */
    @Override
    public Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controllerCallback) {
        alertAnimation = null;

        if(edit_et.length() <= 0) {
            alertAnimation = new RequiredViewAlertAnimationRunnable(controllerCallback);
        }

        return alertAnimation;
    }
}
