/*
 * Tells the user a phone number is needed before booking, and lets them either go on or fill one
 * in. It reuses the confirmation layout with a fixed message. Its listener fragment is reached
 * through the FragmentManager, from saved state when present and otherwise from the arguments made
 * by getStartArguments. Both buttons call the listener and then reset the idle timer.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import java.io.Serializable;

public class FillPhoneNumberDialog extends SingleDialogFragment
{
	public static final String FILL_PHONE_NUMBER_DIALOG_TAG = FillPhoneNumberDialog.class.getCanonicalName() + "_tag";

	private static final String LISTENER_KEY = FillPhoneNumberDialog.class.getCanonicalName() + "_listener";
	
	protected TextView informationTv;

	private FillPhoneNumberListener listener;
	
	
	/**
	 * listener must be a Fragment added to a FragmentManager; only a reference to it is stored in
	 * the Bundle.
	 */
	public static Bundle getStartArguments(FillPhoneNumberListener listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		return args;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Storing the listener again lets onCreateDialog find it after recreation.
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		Bundle args = getArguments();
		
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		
		View view = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_confirm_booking, null, false);
    	
		ButterKnife.inject(this, view);
		
		if(savedInstanceState != null)
		{
			// get booking listener
			listener = (FillPhoneNumberListener)getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
		}
		else
		{
			// get booking listener
			listener = (FillPhoneNumberListener)getFragmentManager().getFragment(args, LISTENER_KEY);
		}
		
		informationTv.setText(getResources().getString(R.string.confirm_booking_enter_phone));
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.confirm_booking));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// Confirm hands control to proceedWithBookingProcess, and the dialog closes on its
            	// own after the click.
            	listener.proceedWithBookingProcess();
            	
            	resetIdleTimer();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
        	@Override
            public void onClick(DialogInterface dialog, int which)
        	{
        		// Cancel does more than close: it asks the listener to collect a phone number.
        		listener.fillPhoneNumber();
        		
        		resetIdleTimer();
            }
        });
	    
     // Calls onViewCreated directly, since the view goes into the AlertDialog rather than through
     // onCreateView.
     onViewCreated(view, savedInstanceState);
     
		return builder.create();
    }
	
	private void resetIdleTimer()
	{
		// userInteraction from SingleDialogFragment may be null, in which case the reset is
		// skipped.
		if(this.userInteraction != null)
		{
    		this.userInteraction.onResetIdleTimer();
		}
	}
	
	public interface FillPhoneNumberListener extends Serializable
    {
        public void fillPhoneNumber();
        
        public void proceedWithBookingProcess();
    }
}
