package com.alrenix.taxi.booking.dialog.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.IOnUserInteraction;

import java.io.Serializable;

/**
 *  DatePickerDialog with an extra "Now" button and a title that stays the same both on
 *  orientation change and when the date is changed in the picker.
 *  <p/>
 *  Takes a zero based month like {@link DatePicker}, but reports a month from 1 to 12
 *  (Joda style) to {@link IDateNowListener#onDateSet}.
 */
public class DateNowPicker extends DatePickerDialog {

    private static final String TITLE_KEY = "TITLE_KEY";

    private final IDateNowListener listener;

    private IOnUserInteraction userInteraction;

    private String titleOverride;

    public DateNowPicker(final Context context, final IDateNowListener listener,
                         IOnUserInteraction userInteraction, final int year,
                         final int month, final int dayOfMonth) {

        // A null listener is passed to the parent; presses are routed through this class's onClick
        // to the stored listener.
        super(context, null, year, month, dayOfMonth);
        this.listener = listener;
        this.userInteraction = userInteraction;

        Resources res = getContext().getResources();

        this.setButton(BUTTON_POSITIVE, res.getString(R.string.set), this);
        this.setButton(BUTTON_NEUTRAL, res.getString(R.string.Now), this);
        this.setButton(BUTTON_NEGATIVE, res.getString(R.string.cancel), this);
    }

    /**
     * Keeps the given title whatever date is picked.
     */
    public void setTitleOverride(String title) {
        this.titleOverride = title;
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // The title is saved explicitly so it survives recreation on an orientation change.
        bundle.putString(TITLE_KEY, titleOverride);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String title = savedInstanceState.getString(TITLE_KEY);
        if (title != null) {
            setTitleOverride(title);
        }
    }

    @Override
    public void onDateChanged(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        resetIdleTimer();
        super.onDateChanged(view, year, month, dayOfMonth);
        // The parent may put the picked date in the title; the override is put back.
        if (!TextUtils.isEmpty(titleOverride)) {
            super.setTitle(titleOverride);
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        resetIdleTimer();
        switch (which) {
            case BUTTON_POSITIVE:
                if (listener != null) {
                    DatePicker datePicker = getDatePicker();
                    datePicker.clearFocus();
                    // DatePicker months are zero based, the listener gets 1 to 12.
                    listener.onDateSet(datePicker, datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                }
                break;
            case BUTTON_NEUTRAL:
                if (listener != null) {
                    listener.setDateToNow();
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    /**
     * Check if userInteraction is null or not, if not we know that we are in booker mode.
     */
    private void resetIdleTimer() {
        if (userInteraction != null) {
            userInteraction.onResetIdleTimer();
        }
    }

    /**
     * Receives the picked date (month from 1 to 12) or the choice of "now".
     */
    public interface IDateNowListener extends Serializable {
        void onDateSet(DatePicker view, int year, int month, int day);

        void setDateToNow();
    }
}
