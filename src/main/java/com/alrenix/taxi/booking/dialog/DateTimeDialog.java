/*
 * Lets the user pick a booking date and then a time, and reports the combined DateTime to an
 * OnDateTimeSetListener fragment. onCreateDialog restores that listener from the FragmentManager
 * and opens a DateNowPicker at the start time. onDateSet keeps the date and opens a TimeDialog,
 * whose TimeListener adds hour and minute and calls dateTimeSet. Choosing now in the picker calls
 * setDateToNow, which reports null instead of a DateTime.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.picker.DateNowPicker;

import java.io.Serializable;

import org.joda.time.DateTime;

public class DateTimeDialog extends SingleDialogFragment implements DateNowPicker.IDateNowListener
{
	public static final String TIME_DIALOG_TAG = "TimeDialogTag";
	
	private static final String LISTENER_KEY = DateTimeDialog.class.getCanonicalName() + "_listener";
	private static final String START_TIME_KEY = DateTimeDialog.class.getCanonicalName() + "_start_time";

	private DateTime startTime;
	private DateTime chosenDateTime;
	
	// not serialized; the listener is restored through the FragmentManager
	private transient OnDateTimeSetListener listener;	
	private DateNowPicker currentDialog;

	public static Bundle getStartArguments(OnDateTimeSetListener listener, DateTime startTime)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		args.putSerializable(START_TIME_KEY, startTime);
		return args;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		Bundle args = getArguments();
		
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		
		if(savedInstanceState != null)
		{
			// get booking listener
			listener = (OnDateTimeSetListener)getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
		}
		else
		{
			// get booking listener
			listener = (OnDateTimeSetListener)getFragmentManager().getFragment(args, LISTENER_KEY);
		}
		
		// The start time is always read from the arguments, which survive recreation, and falls
		// back to the current moment when absent.
		startTime = (DateTime)args.getSerializable(START_TIME_KEY);
		
		if(startTime == null)
		{
			startTime = DateTime.now();
		}
		
		// Joda months run from 1 to 12, so one is subtracted before passing the month to the
		// picker: March, month 3, is passed as 2.
		currentDialog = new DateNowPicker(contextThemeWrapper, this, this.userInteraction, startTime.getYear(), startTime.getMonthOfYear() - 1, startTime.getDayOfMonth());
		
        String title = getResources().getString(R.string.set_date_dialog);
        currentDialog.setTitle(title);
        currentDialog.setTitleOverride(title);
        
        return currentDialog;
    }
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		// The time of day is zeroed, because TimeListener later reads only the date parts.
		chosenDateTime = new DateTime(year, month, day, 0, 0);
	    
	    TimeDialog timeDialog = new TimeDialog();
	    
	    // The TimeDialog opens at the original start time, not at the chosen date.
	    timeDialog.setArguments(TimeDialog.getStartArguments(new TimeListener(), startTime));
	    timeDialog.show(getFragmentManager(), TIME_DIALOG_TAG);
	}
	
	@Override
	public void setDateToNow()
	{
		listener.dateTimeSet(null);
	}
	
	/**
	 * As an inner class it reads the outer listener and chosenDateTime at the moment the time is
	 * set, after onDateSet has already filled in the date.
	 */
	protected class TimeListener implements TimePickerDialog.OnTimeSetListener, Serializable
	{
		@Override
	    public void onTimeSet(TimePicker view, int hour, int minute)
		{
			listener.dateTimeSet(new DateTime(chosenDateTime.getYear(), chosenDateTime.getMonthOfYear(), chosenDateTime.getDayOfMonth(), hour, minute));
	    }
	}
	
	
	public interface OnDateTimeSetListener extends Serializable
    {
        public void dateTimeSet(DateTime chosenDateTime);
    }
}
