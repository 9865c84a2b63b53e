/*
 * Binds TwitterActivity's progress bar and WebView fields to their layout views, called through
 * ButterKnife.inject, and clears them again in reset.
 */
package com.alrenix.taxi.core.socialmedia;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * A class file for injecting the views of com.alrenix.taxi.core.socialmedia.TwitterActivity.
 */
public class TwitterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.core.socialmedia.TwitterActivity target, Object source) {
    View view;

    // A required lookup fails when the view is absent, with the quoted field name used in the
    // error.
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (SmoothProgressBar) view;

    view = finder.findRequiredView(source, R.id.twitterWebview, "field 'twitterWebview'");
    target.twitterWebview = (WebView) view;
  }

  public static void reset(com.alrenix.taxi.core.socialmedia.TwitterActivity target) {
    // Nulling the fields drops references to the views once they are no longer needed.
    target.progressBarPb = null;
    target.twitterWebview = null;
  }
}
