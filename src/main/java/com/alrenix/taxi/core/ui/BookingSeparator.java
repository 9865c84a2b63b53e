/*
 * A header row with a label and an optional action image button. Every constructor inflates the
 * layout, injects the children, and sets a default background and full-width layout params. Two of
 * them then apply XML attributes. Button clicks reach a listener only if one was set. Two nested
 * classes let RoboBinding bind a separatorText property to the label.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.ui.contract.ISeparatorActionTriggeredListener;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;
import org.robobinding.viewattribute.property.PropertyViewAttribute;

public class BookingSeparator extends RelativeLayout {
    @InjectView(R.id.label_tv)
    protected TextView labelTv;
    @InjectView(R.id.action_ib)
    protected ImageButton actionIb;
    private ISeparatorActionTriggeredListener actionTriggeredListener;

    public BookingSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        assignAttributeSet(context, attrs);
    }

    public BookingSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        assignAttributeSet(context, attrs);
    }

    public BookingSeparator(Context context) {
        super(context);
        initView(context);
    }

    public ImageButton getActionIb() {
        return actionIb;
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_booking_separator, this);
        ButterKnife.inject(this);

        // Set here so the context-only constructor, which reads no attributes, still gets the
        // default colour.
        setBackgroundColor(context.getResources().getColor(R.color.detailed_view_separator));

        // Full width with height that wraps the content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void assignAttributeSet(Context context, AttributeSet attrs) {
        TypedArray viewSpecificAttrs = context.obtainStyledAttributes(attrs, R.styleable.BookingSeparator);

        // Without a colour attribute the background keeps the default colour set in initView.
        int backgroundColour = viewSpecificAttrs.getColor(R.styleable.BookingSeparator_separatorBackgroundColor, context.getResources().getColor(R.color.detailed_view_separator));
        setBackgroundColor(backgroundColour);

        // Without a label colour attribute, the label is black regardless of the layout's own text
        // colour.
        labelTv.setTextColor(viewSpecificAttrs.getColor(R.styleable.BookingSeparator_separatorLabelColor, Color.BLACK));

        String labelText = viewSpecificAttrs.getString(R.styleable.BookingSeparator_separatorLabel);
        // Without a label attribute, the text the layout defines stays.
        if (labelText != null) {
            labelTv.setText(labelText);
        }

        // The action is enabled unless the attribute says false; turning it off stops clicks and
        // focus but leaves the button's visibility alone.
        boolean actionEnabled = viewSpecificAttrs.getBoolean(R.styleable.BookingSeparator_separatorActionEnabled, true);
        if (!actionEnabled) {
            actionIb.setEnabled(false);
            actionIb.setClickable(false);
            actionIb.setFocusable(false);
        }

        Drawable obtainedDrawable = viewSpecificAttrs.getDrawable(R.styleable.BookingSeparator_separatorActionIcon);
        if (obtainedDrawable != null) {
            actionIb.setImageDrawable(obtainedDrawable);
            // An icon attribute also forces the button visible.
            actionIb.setVisibility(View.VISIBLE);
        }

        viewSpecificAttrs.recycle();
    }

    @OnClick(R.id.action_ib)
    public void onActionClick() {
        // With no listener set, a click does nothing.
        if (actionTriggeredListener != null) {
            actionTriggeredListener.actionTriggered();
        }
    }

    public void setText(CharSequence text) {
        labelTv.setText(text);
    }

    public void setTextColour(int colour) {
        labelTv.setTextColor(colour);
    }

    public void setISeparatorActionTriggeredListener(ISeparatorActionTriggeredListener actionTriggeredListener) {
        this.actionTriggeredListener = actionTriggeredListener;
    }

    public static class SeparatorTextAttribute implements PropertyViewAttribute<BookingSeparator, CharSequence> {
        @Override
        public void updateView(BookingSeparator separatorView, CharSequence newText) {
            // RoboBinding calls this when the bound value changes, so the label follows the
            // presentation model.
            separatorView.setText(newText);
        }
    }

    public static class BookingSeparatorBinding implements ViewBinding<BookingSeparator> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<BookingSeparator> mappings) {
            // Maps the separatorText attribute in binding layouts to SeparatorTextAttribute, which
            // writes the value through setText.
            mappings.mapProperty(SeparatorTextAttribute.class, "separatorText");
        }
    }
}
