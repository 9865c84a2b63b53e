/*
 * Wraps the platform time picker dialog so its title survives orientation changes and time edits.
 * The constructor gives the base class no callback and routes both buttons to its own onClick,
 * which forwards the picker's time to callBack on the positive button. onCreate pulls the internal
 * TimePicker out by reflection and subscribes to its changes. onTimeChanged records the latest
 * hour and minute and resets the booker idle timer, while the title is kept in the saved state
 * bundle.
 */
package com.alrenix.taxi.booking.dialog.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.IOnUserInteraction;

import java.lang.reflect.Field;

/**
 *  Class is used to get TimePickerDialog's time picker and set the given title so
 *  that it's persistent both on orientation change and when the time is changed in the picker.
 */
public class PersistentTitleTimePickerDialog extends TimePickerDialog {

    private static final String TITLE_KEY = "TITLE_KEY";

    private final OnTimeSetListener callBack;

    private TimePicker timePicker;

    private String title;

    private int setHour, setMinute;

    private IOnUserInteraction userInteraction;

    public PersistentTitleTimePickerDialog(final Context context, final OnTimeSetListener callBack,
                                           IOnUserInteraction userInteraction, final int hourOfDay,
                                           final int minute, final boolean is24HourView,
                                           final String title) {

        // Null here keeps the base class from reporting the time itself, so delivery happens only
        // through callBack in onClick.
        super(context, null, hourOfDay, minute, is24HourView);
        this.callBack = callBack;
        this.userInteraction = userInteraction;
        this.setMinute = minute;
        this.setHour = hourOfDay;
        this.setTitle(title);

        Resources res = getContext().getResources();

        // Re-registering both buttons with this dialog as their listener sends their clicks
        // through the overriding onClick.
        this.setButton(BUTTON_POSITIVE, res.getString(R.string.set), this);
        this.setButton(BUTTON_NEGATIVE, res.getString(R.string.cancel), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is a private field of TimePickerDialog, so it is read via reflection.
        try {
            // The lookup targets the direct superclass, which is TimePickerDialog only while this
            // class is not itself subclassed; on failure timePicker stays null and the positive
            // button then sends no time.
            Class<?> superClass = getClass().getSuperclass();
            Field timePickerField = superClass.getDeclaredField("mTimePicker");
            timePickerField.setAccessible(true);
            timePicker = (TimePicker) timePickerField.get(this);
            timePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // Ignore
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putString(TITLE_KEY, title);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The title is read back after super restores its state and applied again so it shows on
        // the recreated dialog.
        this.title = savedInstanceState.getString(TITLE_KEY);
        this.setTitle(title);
    }

    @Override
    public void onTimeChanged(final TimePicker timePicker, final int hourOfDay, final int minute) {
        resetIdleTimer();
        if (TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }
        this.timePicker = timePicker;
        setHour = hourOfDay;
        setMinute = minute;
    }

    @Override
    public void setTitle(final CharSequence title) {
        this.title = title.toString();
        super.setTitle(title);
    }

    @Override
    public void setTitle(final int titleId) {
        this.title = getContext().getString(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        resetIdleTimer();
        switch (which) {
            case BUTTON_POSITIVE:
                if (timePicker != null) {
                    // The time is read from the picker at click time, e.g. choosing 14:30 gives
                    // onTimeSet(picker, 14, 30).
                    this.callBack.onTimeSet(this.timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
                this.onStop();
                break;
            case BUTTON_NEGATIVE:
                break;
        }
    }

    /**
     * Check if userInteraction is null or not, if not we know that we are in booker mode.
     */
    private void resetIdleTimer() {
        // userInteraction is null outside business booker mode, making this a no-op there.
        if (userInteraction != null) {
            userInteraction.onResetIdleTimer();
        }
    }
}
