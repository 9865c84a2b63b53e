/*
 * Hosts a time picker as a single-instance dialog fragment. The listener and start time travel in
 * the argument bundle built by getStartArguments and are read back in onCreate. They then seed the
 * PersistentTitleTimePickerDialog created in onCreateDialog, which is dismissed again whenever the
 * fragment pauses.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.picker.PersistentTitleTimePickerDialog;

import org.joda.time.DateTime;

public class TimeDialog extends SingleDialogFragment {

    private static final String LISTENER = TimeDialog.class.getName() + "_listener";

    private static final String START_TIME = TimeDialog.class.getName() + "_start_time";

    private PersistentTitleTimePickerDialog currentDialog;

    private DateTimeDialog.TimeListener listener;

    private DateTime startTime;

    /**
     * Both values are stored as Serializable under these exact keys, which onCreate reads back, so
     * a fragment started without this bundle fails there on null arguments.
     */
    public static Bundle getStartArguments(DateTimeDialog.TimeListener listener, DateTime startTime) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LISTENER, listener);
        bundle.putSerializable(START_TIME, startTime);
        return bundle;
    }

    @Override
    public void onPause() {
        super.onPause();
        currentDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (DateTimeDialog.TimeListener) getArguments().getSerializable(LISTENER);
        startTime = (DateTime) getArguments().getSerializable(START_TIME);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // The listener doubles as the time-set callback; userInteraction is non-null only in
        // business booker mode, and false requests a 12-hour view.
        currentDialog = new PersistentTitleTimePickerDialog(contextThemeWrapper,
                listener, userInteraction,
                startTime.getHourOfDay(),
                startTime.getMinuteOfHour(),
                false,
                getResources().getString(R.string.set_time_dialog));

        return currentDialog;
    }
}
