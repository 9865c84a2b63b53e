/*
 * A compound row with an icon, a label and a content area that works in one of three modes: a
 * read-only text view, an edit text or a spinner. Two constructors inflate the layout, inject the
 * children and then read the XML attributes in setupView. The context-only constructor skips that
 * step, so mode stays null until setMode is called. The mode decides which content widget is
 * visible and which one getContentText and setContentText use. Edit mode has a length filter and
 * an optional remaining-character counter. An error is stored and only shown as a popup when its
 * icon is tapped. An alert animation is offered only in info mode while the content still shows
 * the tap_to_select text, and clearAnimation stops it once the text differs.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BookingDetailView extends AlertAnimationView implements IDisplayCounter {
    public enum Mode {
        INFO,
        EDIT,
        SPINNER;

        /**
         * Cached once so fromInt does not copy the array on each call.
         */
        private static Mode[] values = values();

        public static Mode fromInt(int index) {
            // Maps an XML integer to a mode by ordinal: 0 is INFO, 1 EDIT, 2 SPINNER. The index
            // must be 0 to 2 or the array access throws.
            return values[index];
        }
    }

    public interface ItemSelectedListener {
        public void itemSelected(String itemName);
    }

    /**
     * Limit setupView applies when the layout gives no detailMaxLength attribute.
     */
    public static final int DEFAULT_NOTE_LENGTH = 37;
    public static final int SMS_CALL_NOTE_LENGTH = 32;

    @InjectView(R.id.image_iv)
    protected ImageView imageIv;
    @InjectView(R.id.label_tv)
    protected TextView labelTv;
    @InjectView(R.id.content_tv)
    protected TextView contentTv;
    @InjectView(R.id.content_et)
    protected EditText contentEt;
    @InjectView(R.id.content_spn)
    protected Spinner contentSpn;
    @InjectView(R.id.separator_v)
    protected View separatorV;
    @InjectView(R.id.error_iv)
    protected ImageView errorIv;
    @InjectView(R.id.counter_tv)
    protected TextView counterTv;

    /**
     * Read without a null check by getContentText, setContentText, updateCurrentCount and
     * setSpinnerSelection, so setMode must be called before any of them.
     */
    private Mode mode;
    private NoteTextWatcher noteWatcher;
    /**
     * Base for the counter: remaining equals maximumCount minus the current text length, e.g. 37
     * minus 10 characters shows 27.
     */
    private int maximumCount;
    /**
     * Created by setSpinnerData. onItemSelected and setContentText in spinner mode read it, so
     * spinner data must be set before they run.
     */
    private SpinnerAdapter spinnerAdapter;
    private ItemSelectedListener spinnerListener;
    /**
     * Kept so onErrorIndicatorClick can show it later; setError itself only toggles the icon.
     */
    private CharSequence errorMessage;
    /**
     * The enabled label and content colours: the defaults, or those the layout attributes set.
     */
    private int labelColor = getResources().getColor(R.color.label_item);
    private int contentColor = getResources().getColor(R.color.label_text);

    public BookingDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before inject looks up its children, and
        // inject must run before setupView touches the fields.
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
        setupView(context, attrs);
    }

    public BookingDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
        setupView(context, attrs);
    }

    public BookingDetailView(Context context) {
        super(context);
        inflate(context, R.layout.view_booking_detail, this);
        ButterKnife.inject(this);
    }

    private void setupView(Context context, AttributeSet attrs) {
        TypedArray viewSpecificAttrs = context.obtainStyledAttributes(attrs, R.styleable.BookingDetailView);

        labelTv.setText(viewSpecificAttrs.getString(R.styleable.BookingDetailView_detailLabel));
        // The default is the resource colour already in the field, so the field ends up holding
        // whichever colour is in effect, and visualEnabled restores that colour later.
        labelColor = viewSpecificAttrs.getColor(R.styleable.BookingDetailView_detailLabelColor, labelColor);
        labelTv.setTextColor(labelColor);

        Drawable obtainedDrawable = viewSpecificAttrs.getDrawable(R.styleable.BookingDetailView_detailIcon);
        // Without an icon attribute, the image the layout defines stays.
        if (obtainedDrawable != null) {
            imageIv.setImageDrawable(obtainedDrawable);
        }

        contentTv.setText(viewSpecificAttrs.getString(R.styleable.BookingDetailView_detailContent));
        contentColor = viewSpecificAttrs.getColor(R.styleable.BookingDetailView_detailContentColor, contentColor);
        contentTv.setTextColor(contentColor);
        contentEt.setHint(viewSpecificAttrs.getString(R.styleable.BookingDetailView_detailHint));
        // Installs the length filter only; the counter is not shown unless
        // setEditTextLengthConstraint is called.
        setMaximumCount(viewSpecificAttrs.getInt(R.styleable.BookingDetailView_detailMaxLength, DEFAULT_NOTE_LENGTH));
        boolean withoutSeparator = viewSpecificAttrs.getBoolean(R.styleable.BookingDetailView_detailWithoutSeparator, false);
        // detailWithoutSeparator="true" hides the separator with GONE, so it takes no space;
        // absent or false leaves it visible.
        int separator = withoutSeparator ? View.GONE : View.VISIBLE;
        int defaultColor = getResources().getColor(R.color.detailed_view_separator);
        int color = viewSpecificAttrs.getColor(R.styleable.BookingDetailView_detailSeparatorColor, defaultColor);
        setupSeparator(color, separator);

        // A missing detailMode attribute gives 0, which is INFO.
        int modeValue = viewSpecificAttrs.getInt(R.styleable.BookingDetailView_detailMode, 0);
        setMode(Mode.fromInt(modeValue));

        contentTv.setFocusableInTouchMode(true);
        contentTv.setFocusable(true);
        // The attribute values are all copied out above; the TypedArray must not be read after
        // recycle.
        viewSpecificAttrs.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The text view gets no enabled change of its own, only the colours below, while the edit
        // text and spinner are disabled for input too.
        super.setEnabled(enabled);
        contentEt.setEnabled(enabled);
        contentSpn.setEnabled(enabled);
        if (enabled) {
            visualEnabled();
        } else {
            visualDisabled();
        }
    }

    private void visualDisabled() {
        imageIv.setColorFilter(getResources().getColor(R.color.disabled_component));
        labelTv.setTextColor(getResources().getColor(R.color.disabled_component));
        contentTv.setTextColor(getResources().getColor(R.color.disabled_component));
        contentEt.setTextColor(getResources().getColor(R.color.disabled_component));
        errorIv.setColorFilter(getResources().getColor(R.color.disabled_component));
        counterTv.setTextColor(getResources().getColor(R.color.disabled_component));
    }

    private void visualEnabled() {
        imageIv.setColorFilter(getResources().getColor(R.color.icons_color));
        labelTv.setTextColor(labelColor);
        contentTv.setTextColor(contentColor);
        contentEt.setTextColor(getResources().getColor(R.color.label_text));
        errorIv.setColorFilter(getResources().getColor(R.color.input_error_color));
        counterTv.setTextColor(getResources().getColor(R.color.label_text));

        // refresh the spinner items so they pick up the enabled state again
        SpinnerAdapter adapter = ((SpinnerAdapter) contentSpn.getAdapter());
        if (adapter != null) {
            // getView copies the spinner's enabled state onto each row, so the rows must be
            // redrawn for them to look enabled again.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only allowed in edit mode. Each call adds another NoteTextWatcher without removing earlier
     * ones, and the counter starts at the full constraint whatever text is already present.
     */
    public void setEditTextLengthConstraint(int constraint) {
        if (mode != Mode.EDIT) {
            throw new IllegalStateException("One cannot set editTextLengthConstraint while NOT in Edit mode");
        }
        noteWatcher = new NoteTextWatcher(this, constraint);
        counterTv.setVisibility(View.VISIBLE);
        contentEt.addTextChangedListener(noteWatcher);
        counterTv.setText(Integer.toString(constraint));
    }

    /**
     * A null error hides the icon; any other value, even an empty one, shows it.
     */
    public void setError(String error) {
        errorMessage = error;
        int visibility = (error != null) ? View.VISIBLE : View.GONE;
        errorIv.setVisibility(visibility);
    }

    public void clearError() {
        // Clears any popup already shown on either widget, not just the stored message.
        contentTv.setError(null, null);
        contentEt.setError(null, null);
        errorMessage = null;
        errorIv.setVisibility(View.GONE);
    }

    @Override
    public void clearAnimation() {
        // Stops the alert only when one exists and is still running, the view is in info mode, and
        // the text no longer equals tap_to_select, the reverse of the condition that created it.
        // Overrides View.clearAnimation and is also called after each edit of the content text.
        if (alertAnimation != null && !alertAnimation.isAlertProcessFinished() && mode != null && mode.equals(Mode.INFO) && contentTv != null && !TextUtils.equals(contentTv.getText().toString(), getResources().getString(R.string.tap_to_select))) {
            alertAnimation.stopAlert();
        }
    }

    @OnClick(R.id.error_iv)
    public void onErrorIndicatorClick() {
        // Both widgets get the request because only the one for the current mode is visible, and a
        // GONE view cannot take focus.
        contentTv.requestFocus();
        contentEt.requestFocus();
        contentTv.setError(errorMessage, null);
        contentEt.setError(errorMessage, null);
    }

    @OnItemSelected(R.id.content_spn)
    public void onItemSelected(int position) {
        // Passes the item's text rather than its position; with no listener the selection is
        // ignored.
        if (spinnerListener != null) {
            spinnerListener.itemSelected(spinnerAdapter.getItem(position));
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        spinnerListener = listener;
    }

    private void setupSeparator(int separatorColor, int visibility) {
        separatorV.setBackgroundColor(separatorColor);
        separatorV.setVisibility(visibility);
    }

    /**
     * Reads from the widget that the current mode shows; the default branch is unreachable for the
     * three existing modes.
     */
    public String getContentText() {
        String data;
        switch (mode) {
            case INFO:
                data = contentTv.getText().toString();
                break;
            case EDIT:
                data = contentEt.getText().toString();
                break;
            case SPINNER:
                data = contentSpn.getSelectedItem().toString();
                break;
            default:
                data = "No such mode is registered in view";
        }
        return data;
    }

    public void setContentText(String stringContent) {
        stringContent.toLowerCase();
        switch (mode) {
            case INFO:
                contentTv.setText(stringContent);
                break;
            case EDIT:
                contentEt.setText(stringContent);
                // Recomputes the counter from the new text length right away.
                updateCurrentCount();
                break;
            case SPINNER:
                // Looks the value up in the adapter's list; a value not in the list selects
                // position 0, e.g. "C" in ["A", "B"] selects "A". Passing false skips the
                // selection animation.
                int position = spinnerAdapter.getItemPosition(stringContent);
                contentSpn.setSelection(position, false);
                break;
            default:
                break;
        }
    }

    public void updateCurrentCount() {
        if (mode.equals(Mode.EDIT)) {
            // Does nothing outside edit mode; setRemainingCount further skips the update while the
            // counter is GONE.
            setRemainingCount(maximumCount - contentEt.getText().length());
        }
    }

    public void setSpinnerSelection(int position) {
        if (!mode.equals(Mode.SPINNER)) {
            throw new IllegalStateException("One cannot set spinners item when not in spinner mode!");
        }
        // The position is passed on unchecked; the spinner handles range.
        contentSpn.setSelection(position);
    }

    public void setEditTextListener(TextWatcher watcher) {
        // Adds to the listeners already there rather than replacing them.
        contentEt.addTextChangedListener(watcher);
    }

    public void setLabelText(String label) {
        labelTv.setText(label);
    }

    public void setImage(Drawable imageDrawable) {
        imageIv.setImageDrawable(imageDrawable);
    }

    public void setImage(Bitmap imageBitmap) {
        imageIv.setImageBitmap(imageBitmap);
    }

    public void setMode(Mode mode) {
        // Only visibility changes; text and selection in the hidden widgets are kept.
        this.mode = mode;
        contentTv.setVisibility((mode == Mode.INFO) ? View.VISIBLE : View.GONE);
        contentEt.setVisibility((mode == Mode.EDIT) ? View.VISIBLE : View.GONE);
        contentSpn.setVisibility((mode == Mode.SPINNER) ? View.VISIBLE : View.GONE);
    }

    public void setSpinnerData(String[] data) {
        // Arrays.asList wraps the given array without copying, so later writes to the array show
        // up in the adapter's list.
        List<String> dataArray = Arrays.asList(data);
        setSpinnerData(dataArray);
    }

    public void setSpinnerData(List<String> data) {
        // A fresh adapter replaces any earlier one each call.
        spinnerAdapter = new SpinnerAdapter(data);
        contentSpn.setAdapter(spinnerAdapter);
    }

    @Override
    public void setRemainingCount(int remainingCharacters) {
        // Text is written only while the counter is not GONE.
        if (counterTv.getVisibility() != View.GONE) {
            counterTv.setText(Integer.toString(remainingCharacters));
        }
    }

    @Override
    public void setMaximumCount(int constraint) {
        maximumCount = constraint;
        // Arrays.asList gives a fixed-size list, so the filters are copied into an ArrayList that
        // allows remove and add.
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(contentEt.getFilters()));
        // Dropping every existing LengthFilter lets a new limit replace the old one instead of
        // both applying. Other filters stay in their order.
        removeLengthFilter(filterList);
        filterList.add(new InputFilter.LengthFilter(constraint));
        contentEt.setFilters(convertToArray(filterList));
    }

    private InputFilter[] convertToArray(List<InputFilter> filterList) {
        // Copies the list in iteration order into an array of the same size.
        InputFilter[] filtersArray = new InputFilter[filterList.size()];
        int i = 0;
        for (InputFilter inputFilter : filterList) {
            filtersArray[i++] = inputFilter;
        }
        return filtersArray;
    }

    private void removeLengthFilter(List<InputFilter> filterList) {
        if (filterList != null) {
            Iterator<InputFilter> iterator = filterList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof InputFilter.LengthFilter) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controllerCallback) {
        // Cleared first so a stale runnable is never returned, or found by clearAnimation, once
        // the condition no longer holds.
        alertAnimation = null;

        // Only an info-mode row still showing the tap_to_select text gets an alert; any other
        // mode, text or a missing text view returns null.
        if (mode != null && mode.equals(Mode.INFO) && contentTv != null && TextUtils.equals(contentTv.getText().toString(), getResources().getString(R.string.tap_to_select))) {
            // Building the runnable already installs the transition background on this view.
            alertAnimation = new RequiredViewAlertAnimationRunnable(controllerCallback);
        }
        return alertAnimation;
    }

    /**
     * Serves the given string list as rows of one layout; BaseAdapter's drop-down view falls back
     * to getView, so the list and the closed spinner look alike.
     */
    private class SpinnerAdapter extends BaseAdapter {
        private List<String> data;

        public SpinnerAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        public int getItemPosition(String item) {
            // indexOf matches with equals and returns the first hit; a miss maps to 0, so an
            // unknown value cannot be told apart from the first item.
            final int indexOf = data.indexOf(item);
            if (indexOf < 0){
                return 0;
            } else {
                return indexOf;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the rows carry nothing else to identify them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; inflating with attachToRoot false leaves
            // adding the row to the spinner.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text_tv);
            tv.setText(getItem(position));
            // Rows mirror the spinner's enabled state, which is why visualEnabled forces a redraw.
            tv.setEnabled(contentSpn.isEnabled());

            return convertView;
        }
    }
}
