/*
 * Asks the user to confirm a booking, showing a sentence formatted from a booking type and an
 * Address. Callers build the arguments with getStartArguments, which stores the listener fragment
 * by reference through its FragmentManager. onCreateDialog reads the listener back from saved
 * state when present, otherwise from the arguments, and calls bookingConfirmed when Confirm is
 * pressed.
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
import com.alrenix.taxi.webservice.ksoap.model.Address;

import java.io.Serializable;

public class ConfirmationDialog extends SingleDialogFragment
{
	public static final String CONFIRMATION_DIALOG_TAG = ConfirmationDialog.class.getCanonicalName() + "_tag";

	private static final String LISTENER_KEY = ConfirmationDialog.class.getCanonicalName() + "_listener";
	private static final String ADDRESS_KEY = ConfirmationDialog.class.getCanonicalName() + "_address";
	private static final String TYPE_KEY = ConfirmationDialog.class.getCanonicalName() + "_type";
	
	protected TextView informationTv;

	private String text;
	private ConfirmationListener listener;
	
	
	/**
	 * listener must be a Fragment already added to a FragmentManager, because putFragment records
	 * it by reference instead of serializing it; any other type fails the cast.
	 */
	public static Bundle getStartArguments(Address bookingAddress, String type, ConfirmationListener listener)
	{
		Bundle args = new Bundle();
		((Fragment)listener).getFragmentManager().putFragment(args, LISTENER_KEY, (Fragment)listener);
		args.putSerializable(ADDRESS_KEY, bookingAddress);
		args.putString(TYPE_KEY, type);
		return args;
	}
	
	private String createDialogText(String type, Address address)
	{
		// The format string receives the type first and the address's toString second.
		return String.format(getActivity().getResources().getString(R.string.confirmation_dialog_format), type, address.toString()); 
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment)listener);
		// In saved state TYPE_KEY holds the finished sentence, not the raw type, so a restored
		// dialog reuses it instead of formatting it again.
		outState.putString(TYPE_KEY, text);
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
			listener = (ConfirmationListener)getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
			text = savedInstanceState.getString(TYPE_KEY);
		}
		else
		{
			// get booking listener
			listener = (ConfirmationListener)getFragmentManager().getFragment(args, LISTENER_KEY);
			text = createDialogText(args.getString(TYPE_KEY), (Address)args.getSerializable(ADDRESS_KEY));
		}
		
		informationTv.setText(text);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.confirm_booking));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// AlertDialog closes itself after a builder button's handler returns, so no
            	// dismiss is needed here.
            	listener.bookingConfirmed();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
        	@Override
            public void onClick(DialogInterface dialog, int which)
        	{
        		dismissAllowingStateLoss();
            }
        });
	    
		return builder.create();
    }
	
	/**
	 * Implemented by the fragment passed to getStartArguments; that object must also be a Fragment
	 * for the casts in this class.
	 */
	public interface ConfirmationListener extends Serializable
    {
        public void bookingConfirmed();
    }
}
