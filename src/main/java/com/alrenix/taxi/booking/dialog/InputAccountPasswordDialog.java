/*
 * Asks for an account password and passes it to an AccountPasswordListener fragment when OK is
 * pressed. The listener is stored by reference, both in the arguments from getStartArguments and
 * in saved state, and onCreateDialog reads it from whichever is present. The typed text is saved
 * and restored the same way.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import java.io.Serializable;

public class InputAccountPasswordDialog extends SingleDialogFragment implements Serializable
{
	public static final String INPUT_ACCOUNT_PASSWORD_DIALOG_TAG = "InputAccountPasswordDialogTag";
	
	private static final String LISTENER_KEY = InputAccountPasswordDialog.class.getCanonicalName() + "_listener";
	private static final String PASSWORD_KEY = InputAccountPasswordDialog.class.getCanonicalName() + "_field";

	protected EditText inputEt;
	
	private AccountPasswordListener listener;
	
	
	/**
	 * listener must be a Fragment added to a FragmentManager, because putFragment keeps only a
	 * reference to it.
	 */
	public static Bundle getStartArguments(AccountPasswordListener listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		return args;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
		// Saving the text keeps the entry across recreation; it is restored only when saved state
		// exists.
		outState.putString(PASSWORD_KEY, inputEt.getText().toString());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		Bundle args = getArguments();
		
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		
		View view = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper).inflate(R.layout.dialog_password, null, false);
    	
		// Binding must come before the restore, which writes into inputEt.
		ButterKnife.inject(this, view);
		
		if(savedInstanceState != null)
		{
			// get booking listener
			listener = (AccountPasswordListener)getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
			
			inputEt.setText(savedInstanceState.getString(PASSWORD_KEY));
		}
		else
		{
			// get booking listener
			listener = (AccountPasswordListener)getFragmentManager().getFragment(args, LISTENER_KEY);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.account_password));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
        	@Override
        	public void onClick(DialogInterface dialog, int which)
        	{
        		// The text is read at click time, and the AlertDialog closes itself once this
        		// handler returns.
        		listener.setPasswordAndBookACab(inputEt.getText().toString());
        	}
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
        	@Override
            public void onClick(DialogInterface dialog, int which)
        	{
        		// Cancel closes the dialog without calling the listener.
        		dismissAllowingStateLoss();
            }
        });
        
        return builder.create();
    }
	
	/**
	 * Implemented by the fragment given to getStartArguments; that object must also be a Fragment
	 * for the casts in this class.
	 */
	public interface AccountPasswordListener extends Serializable
    {
        public void setPasswordAndBookACab(String businessBookerPassword);
    }
}
