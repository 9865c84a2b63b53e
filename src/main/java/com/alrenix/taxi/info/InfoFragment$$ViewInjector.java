/*
 * Binds InfoFragment's views from the inflated layout by resource id and wires each clickable view
 * to its handler method on the fragment. findRequiredView fails on any missing id, and its
 * description string names the field and method involved. reset clears the fields after the views
 * are released.
 */
package com.alrenix.taxi.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class InfoFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final InfoFragment target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
		target.versionTv = (TextView)view;
		// Buttons with a field and a handler are assigned and get an anonymous listener that calls
		// back into the fragment.
		view = finder.findRequiredView(source, R.id.contactFaq_btn, "field 'contactFaqBtn' and method 'onFaqClick'");
		target.contactFaqBtn = (FloatingActionButton)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onFaqClick();
			}
		});
		view = finder.findRequiredView(source, R.id.shareFacebook_btn, "field 'shareFacebookBtn' and method 'onShareFacebookClick'");
		target.shareFacebookBtn = (FloatingActionButton)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onShareFacebookClick();
			}
		});
		view = finder.findRequiredView(source, R.id.shareTwitter_btn, "field 'shareTwitterBtn' and method 'onShareTwitterClick'");
		target.shareTwitterBtn = (FloatingActionButton)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onShareTwitterClick();
			}
		});
		view = finder.findRequiredView(source, R.id.shareEmail_btn, "field 'shareEmailBtn' and method 'onShareEmailClick'");
		target.shareEmailBtn = (FloatingActionButton)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onShareEmailClick();
			}
		});
		view = finder.findRequiredView(source, R.id.contactMailButton_btn, "field 'contactMailBtn' and method 'onMailClick'");
		target.contactMailBtn = (FloatingActionButton)view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onMailClick();
			}
		});

		// Assigned by a direct cast, without going through the shared view variable.
		target.shareMenu = (FloatingActionsMenu)finder.findRequiredView(source, R.id.share_menu, "field 'shareMenu'");
		view = finder.findRequiredView(source, R.id.contact_menu, "field 'contactMenu'");
		target.contactMenu = (FloatingActionsMenu)view;
		view = finder.findRequiredView(source, R.id.share_label, "field 'shareLabelTv'");
		target.shareLabelTv = (TextView)view;
		view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIV'");
		target.logoIV = (ImageView)view;
		// The phone button gets a click handler but no field, so onPhoneClick is reached only
		// through this listener.
		view = finder.findRequiredView(source, R.id.contactPhoneButton_btn, "method 'onPhoneClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				target.onPhoneClick();
			}
		});
	}

	/**
	 * Only fields are nulled; the click listeners stay on the views and still reference the
	 * fragment.
	 */
	public static void reset(InfoFragment target)
	{
		target.versionTv = null;
		target.contactFaqBtn = null;
		target.shareFacebookBtn = null;
		target.shareTwitterBtn = null;
		target.shareEmailBtn = null;
		target.contactMailBtn = null;
		target.shareMenu = null;
		target.contactMenu = null;
		target.shareLabelTv = null;
		target.logoIV = null;
	}
}
