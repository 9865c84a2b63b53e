/*
 * Assigns the row's title and content text views from its inflated children by resource id, with
 * findRequiredView failing if either is absent. reset nulls both fields again.
 */
package com.alrenix.taxi.history.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingListItemRow$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, BookingListItemRow target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
		target.title_tv = (TextView)view;
		view = finder.findRequiredView(source, R.id.content_tv, "field 'content_tv'");
		target.content_tv = (TextView)view;
	}

	public static void reset(BookingListItemRow target)
	{
		target.title_tv = null;
		target.content_tv = null;
	}
}
