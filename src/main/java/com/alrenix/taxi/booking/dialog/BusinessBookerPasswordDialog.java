/*
 * Asks for a business booker password and hands each entry to the host activity, which must
 * implement BusinessBookerPasswordListener and is captured in onAttach. OK is rewired in onShow so
 * that a click submits the text, clears the field and keeps the dialog open. Cancel, or OK without
 * a listener, closes it. Typed text survives recreation, and both buttons reset the idle timer.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import java.io.Serializable;

public class BusinessBookerPasswordDialog extends SingleDialogFragment implements Serializable
{
	public static final String BUSINESS_BOOKER_PASSWORD_DIALOG_TAG = "BusinessBookerPasswordDialogTag";

	private static final String PASSWORD_KEY = BusinessBookerPasswordDialog.class.getCanonicalName() + "_field";
	
	protected EditText inputEt;
	
	private BusinessBookerPasswordListener listener;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putString(PASSWORD_KEY, inputEt.getText().toString());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

		View view = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_business_booker_password, null, false);
    	
		// Binding must come before the restore below, which writes into inputEt.
		ButterKnife.inject(this, view);
		
		if(savedInstanceState != null)
			inputEt.setText(savedInstanceState.getString(PASSWORD_KEY));
		
		// the positive button's click listener is replaced in onShow so that a click does not dismiss the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.business_booker_password_dialog_title));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
			@Override
            public void onClick(DialogInterface dialog, int id) { }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
        	@Override
            public void onClick(DialogInterface dialog, int which)
        	{
        		resetIdleTimer();
        		dismissAllowingStateLoss();
            }
        });
        
        final AlertDialog alertDialog = builder.create();
        
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// The positive Button is fetched here because AlertDialog creates its buttons only
				// when shown. Setting a View.OnClickListener on it replaces the builder's handler,
				// which would otherwise close the dialog on every click.
				Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				btn.setOnClickListener(new View.OnClickListener()
				{
					// reference to the input field taken when the listener is created
					final EditText refInputEt = BusinessBookerPasswordDialog.this.inputEt;
					
					@Override
					public void onClick(View v)
					{
						resetIdleTimer();
						
						if(listener != null)
						{
							// The field is cleared after each check so a retry starts empty, and
							// the dialog stays open rather than being dismissed here.
							listener.checkBusinessBookerPassword(refInputEt.getText().toString());
							refInputEt.setText("");	
						}
						else
						{
							// Without a listener nothing could check the password, so the click
							// just closes the dialog.
							dismissAllowingStateLoss();
						}
					}
				});
			}
		});
        	
    	// Keeps the soft keyboard shown while the dialog window has focus, so the password can be
    	// typed straight away.
    	alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    	
		// Calls onViewCreated directly with the inflated view and saved state, since this view is
		// handed to the AlertDialog rather than returned from onCreateView.
		onViewCreated(view, savedInstanceState);
	    
		return alertDialog;
    }
	
	@Override
	public void onAttach(Activity activity)
	{
	    super.onAttach(activity);
	    
	    try
	    {
	    	// we use the callbacks within the activity, therefore we need to make a cast to 
	    	// make sure the activity implements the interface BusinessBookerPasswordListener
	    	listener = (BusinessBookerPasswordListener) activity;
	    }
	    catch (ClassCastException e)
	    {
	    	// Rethrows with a message naming the activity, so a host that does not implement the
	    	// interface fails at attach time.
	    	throw new ClassCastException(activity.toString() + " must implement BusinessBookerPasswordListener");
	    }
	}
    
    private void resetIdleTimer()
	{
		if(this.userInteraction != null)
		{
    		this.userInteraction.onResetIdleTimer();
		}
	}
    
        
    public interface BusinessBookerPasswordListener extends Serializable
    {
        public void checkBusinessBookerPassword(String businessBookerPassword);
    }
}
