/*
 * Lets the user post a status to Twitter from a text dialog, signing in first through an embedded
 * WebView with OAuth when no access token is stored. onCreate checks the stored token pair: if
 * both are present it builds an authorized client and shows the dialog, otherwise LoginTask
 * fetches a request token and loads its sign-in page. The WebView client catches the callback URL,
 * and HandleCallbackTask exchanges the verifier for an access token, stores it and then shows the
 * dialog. SendStatus posts the text in the background. The static twitter and requestToken fields
 * carry state between these steps.
 */
package com.alrenix.taxi.core.socialmedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.net.UnknownHostException;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterActivity extends Activity {
	/**
	 * Static, so shared by every instance; loginToTwitter replaces it with a client holding only
	 * consumer credentials, and initTwitter replaces it with one holding the stored access token.
	 */
	private static Twitter twitter;
	/**
	 * Set only by loginToTwitter and read by LoginTask.onPostExecute and handleTwitterCallback, so
	 * the login step must complete before either runs.
	 */
	private static RequestToken requestToken;
	private static SharedPreferences twitterSharedPref;
	private String consumerKey, consumerSecret, callbackUrl;
	@InjectView(R.id.progress_pb)
	protected SmoothProgressBar progressBarPb;
	private AccessToken accessToken;
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

	private static final String PREFERENCE_NAME = "twitter_oauth";

	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

	private static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	private static final String URL_TWITTER_AUTH = "auth_url";

	/**
	 * Applied as a LengthFilter, so input beyond 140 characters is dropped as it is typed rather
	 * than rejected on send.
	 */
	private static final int MAX_TWEET_LENGHT = 140;

	@InjectView(R.id.twitterWebview)
	WebView twitterWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);
		// Must come before initWebClient and networkOperationPending, which use the injected views
		// and would otherwise hit null fields.
		ButterKnife.inject(this);
		initWebClient();
		networkOperationPending();

		this.consumerKey = getString(R.string.twitter_key);
		this.consumerSecret = getString(R.string.twitter_secret_key);
		this.callbackUrl = getString(R.string.twitter_callback);

		// Opened before isAuthorized, which reads it; a token saved by handleTwitterCallback is
		// found here on later launches.
		twitterSharedPref = getApplicationContext().getSharedPreferences("TweetPref", Context.MODE_PRIVATE);
		// Authorized only when both the token and the secret are stored and non-empty.
		if (isAuthorized()) {
			initTwitter();
			buildDialog();
		} else {
			new LoginTask().execute();
		}
	}

	private void buildDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.twitter_dialog_title));

		// Set an EditText view to get user input
		final EditText editText = new EditText(this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_TWEET_LENGHT) });
		editText.setText(getString(R.string.twitter_message));

		alert.setView(editText);

		alert.setPositiveButton(getString(R.string.tweet), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The text is sent as typed, without trimming, on a background task because
				// posting is a network call.
				new SendStatus().execute(editText.getText().toString());
				dialog.dismiss();

			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// Cancelling closes the whole activity, after hiding the keyboard so it does not
				// linger.
				finish();
				dialog.cancel();
			}
		});
		alert.setCancelable(false);
		final AlertDialog dialog = alert.create();
		// The watcher reacts only to edits, so the positive button starts enabled with the preset
		// message; it is attached after create() so the dialog reference exists.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, "   " trims to an empty string and disables the Tweet button until
				// non-blank text is entered.
				String tweetText = s.toString().trim();
				if (tweetText.isEmpty()) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				} else {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Makes a network request, so it runs from LoginTask.doInBackground and reports failure as a
	 * TwitterException.
	 */
	private void loginToTwitter() throws TwitterException {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(this.consumerKey);
		builder.setOAuthConsumerSecret(this.consumerSecret);
		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		// The callback URL tells Twitter where to redirect after sign-in; initWebClient intercepts
		// URLs with this prefix.
		requestToken = twitter.getOAuthRequestToken(this.callbackUrl);
	}

	/**
	 * Runs off the UI thread from HandleCallbackTask; any exception, whether from parsing, a
	 * missing verifier or the network, leaves success false, and the token is stored only after
	 * the exchange succeeds.
	 */
	public boolean handleTwitterCallback(String url) {
		String verifier = Uri.parse(url).getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
		boolean success = false;
		try {
			accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

			// Shared Preferences
			SharedPreferences.Editor e = twitterSharedPref.edit();

			// Storing access token
			e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
			e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());

			// Storing it into shared preferences
			e.commit();
			// Rebuilds the client from the freshly stored token so SendStatus posts with the
			// user's credentials.
			initTwitter();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	private boolean initTwitter() {
		boolean success = false;
		try {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(this.consumerKey);
			builder.setOAuthConsumerSecret(this.consumerSecret);

			String access_token = twitterSharedPref.getString(PREF_KEY_OAUTH_TOKEN, "");
			String access_token_secret = twitterSharedPref.getString(PREF_KEY_OAUTH_SECRET, "");

			AccessToken accessToken = new AccessToken(access_token, access_token_secret);
			twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	private boolean isAuthorized() {
		String access_token = twitterSharedPref.getString(PREF_KEY_OAUTH_TOKEN, "");
		String access_token_secret = twitterSharedPref.getString(PREF_KEY_OAUTH_SECRET, "");
		if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(access_token_secret)) {
			return false;
		}
		return true;
	}

	/**
	 * errorCode stays 0 when updateStatus succeeds; a TwitterException replaces it with that
	 * exception's code, read in onPostExecute.
	 */
	class SendStatus extends AsyncTask<String, Void, Void> {
		int errorCode = 0;

		@Override
		protected void onPostExecute(Void result) {
			switch (errorCode) {
			case 0:
				RoboSandwich.makeText(TaxiApplication.getContext(), R.string.tweet_success, RoboSandwichStyle.POSITIVE, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Code 187 shows the duplicate-status message and closes the activity.
			case 187:
				RoboSandwich.makeText(TaxiApplication.getContext(), R.string.tweet_error_duplicate, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Other codes (a revoked token, no network, a rate limit) show a general error and
			// close the activity too, as the dialog is already dismissed.
			default:
				RoboSandwich.makeText(TaxiApplication.getContext(), R.string.general_error, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... args) {
			try {
				twitter.updateStatus(args[0]);
			} catch (TwitterException e) {
				errorCode = e.getErrorCode();
				e.printStackTrace();
			}
			return null;
		}

	}

	class HandleCallbackTask extends AsyncTask<String, Void, Boolean> {
		boolean success;

		@Override
		protected void onPreExecute() {
			// Clears the WebView's back/forward list of the sign-in pages.
			twitterWebview.clearHistory();

		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// The result travels in the success field; the returned Boolean is not read by
			// onPostExecute.
			success = handleTwitterCallback(urls[0]);
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (success) {
				twitterWebview.setVisibility(View.GONE);
				buildDialog();
			} else {
				RoboSandwich.makeText(TaxiApplication.getContext(), R.string.cancelled, RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	class LoginTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				loginToTwitter();
			} catch (TwitterException e) {
				e.printStackTrace();
				// Only a failed host lookup gets a message and closes the activity; other failures
				// just cancel the task.
				if (e.getCause() instanceof UnknownHostException) {
					runOnUiThread(new Runnable() {
						public void run() {
							RoboSandwich.makeText(TwitterActivity.this, getString(R.string.no_internets), RoboSandwichStyle.NEGATIVE).show();
							finish();
						}
					});
				}
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the page
				// load below never runs with a null requestToken.
				this.cancel(true);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			twitterWebview.loadUrl(requestToken.getAuthenticationURL());
			networkOperationDone();
			twitterWebview.setVisibility(View.VISIBLE);
			twitterWebview.requestFocus(View.FOCUS_DOWN);
		}

	}

	private void initWebClient() {
		twitterWebview.setWebViewClient(new WebViewClient() {
			// Track whether a page finished without a redirect, so the progress bar is hidden only
			// when loading has really ended.
			boolean loadingFinished = true;
			boolean redirect = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				// A new URL arriving before the previous page finished is treated as a redirect.
				if (!loadingFinished) {
					redirect = true;
				}

				loadingFinished = false;
				// The callback URL is never loaded; it goes to HandleCallbackTask because the
				// token exchange needs the network.
				if (urlNewString != null && urlNewString.startsWith(callbackUrl)) {
					new HandleCallbackTask().execute(urlNewString);
				} else {
					view.loadUrl(urlNewString);
				}
				// Returning true stops the WebView from loading the URL itself, since each branch
				// already handles it.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				networkOperationPending();
				loadingFinished = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Trace: A starts, redirects to B (redirect true), A finishes so redirect resets
				// and progress stays; B finishes with redirect false, so loading ends and progress
				// hides.
				if (!redirect) {
					loadingFinished = true;
				}
				if (loadingFinished && !redirect) {
					networkOperationDone();
				} else {
					redirect = false;
				}
			}
		});
		twitterWebview.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Paired with networkOperationDone, which reverses both steps.
	 */
	private void networkOperationPending() {
		progressBarPb.setVisibility(View.VISIBLE);
		progressBarPb.progressiveStart();
	}

	private void networkOperationDone() {
		progressBarPb.progressiveStop();
		progressBarPb.setVisibility(View.GONE);
	}

}
