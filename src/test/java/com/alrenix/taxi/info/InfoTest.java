/*
 * Drives MainActivity under Robolectric by opening the info screen through its drawer item.
 * Buttons are clicked through a helper that idles the main looper afterwards, and the test then
 * inspects the intents the activity started, the latest alert dialog or the latest toast. A SOAP
 * server and a Twitter server start once for the class on their default ports and stop after the
 * last test, and the tweet tests read back the statuses the Twitter server received. The Twitter
 * tests build TwitterActivity from the intent the info screen's Twitter button produced. They then
 * drive its WebView client by hand with the callback URL that the sign-in page redirects to.
 */
package com.alrenix.taxi.info;

import static com.alrenix.taxi.AppHost.idle;
import static com.alrenix.taxi.AppHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.socialmedia.TwitterActivity;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import standin.soap.TaxiSoapServer;
import standin.twitter.TwitterServer;

/** The info screen as the drawer opens it, its contact and share actions, and TwitterActivity as it starts. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private static TaxiSoapServer soapServer;
    private static TwitterServer twitterServer;
    /**
     * Set by openInfo in each test, so click, chosenMail and every main.getString call need
     * openInfo, or startTwitter which calls it, to have run first.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServers() throws Exception {
        soapServer = new TaxiSoapServer().start(TaxiSoapServer.DEFAULT_PORT);
        twitterServer = new TwitterServer().start(TwitterServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServers() {
        soapServer.stop();
        twitterServer.stop();
    }

    @Test
    public void showsVersionLogoAndTheConfiguredButtons() {
        // In the default mode all eight contact and share controls are visible; in business-booker
        // mode four of them are gone, as the next test checks.
        View info = openInfo().getView();
        assertEquals("3.0.1.12", ((TextView) info.findViewById(R.id.version_tv)).getText().toString());
        for (int id : new int[] { R.id.contactFaq_btn, R.id.contactPhoneButton_btn, R.id.contactMailButton_btn, R.id.share_menu,
                R.id.share_label, R.id.shareFacebook_btn, R.id.shareTwitter_btn, R.id.shareEmail_btn }) {
            assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
        }
        ImageView logo = (ImageView) info.findViewById(R.id.logo_iv);
        // Picasso hands its results to the main thread in batches, 200 ms (of the looper's clock) after decoding
        waitUntil(() -> {
            // Advancing the looper's clock by 50 ms per poll lets the delayed 200 ms batch come
            // due after about four polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return logo.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void businessBookerModeHidesSharingAndCannotCall() {
        // The mode is saved before openInfo builds MainActivity, so the info screen is created
        // already in business-booker mode.
        new TaxiSharedPreferences().setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        View info = openInfo().getView();
        for (int id : new int[] { R.id.contactFaq_btn, R.id.contactMailButton_btn, R.id.share_menu, R.id.share_label }) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }
        assertTrue(((FloatingActionsMenu) info.findViewById(R.id.contact_menu)).isExpanded());
        click(R.id.contactPhoneButton_btn);
        // The message is the cannot-call text and the phone number joined by one space; the dialog
        // is never confirmed here.
        assertEquals(main.getString(R.string.cannot_call_dialog_message) + " " + main.getString(R.string.contactPhone),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // getNextStartedActivity gives null when nothing was started, so the phone button offered
        // no call in this mode.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void callsWritesToAndOpensTheFaqOfTheOffice() {
        openInfo();
        click(R.id.contactPhoneButton_btn);
        // Calling goes through a confirmation dialog; only its positive button leads to the
        // ACTION_CALL intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity takes the intent off the queue, so each later read in this method
        // sees only what a later click started.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.contactPhone), call.getData().toString());

        click(R.id.contactMailButton_btn);
        // Contact mail and share mail both come wrapped in a chooser, which chosenMail unwraps and
        // checks.
        Intent mail = chosenMail();
        assertArrayEquals(new String[] { main.getString(R.string.contactEmail) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.contact_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.contact_email_body), mail.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.contactFaq_btn);
        Intent faq = shadowOf(main).getNextStartedActivity();
        // The FAQ opens as a plain ACTION_VIEW on the FAQ address string.
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(main.getString(R.string.FAQ_address), faq.getDataString());
    }

    @Test
    public void sharesByEmail() {
        openInfo();
        click(R.id.shareEmail_btn);
        Intent mail = chosenMail();
        // Unlike the contact mail, which sets EXTRA_EMAIL to the office address, the share mail
        // names no recipient.
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.share_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.share_email_body), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesOnTheFacebookPageAfterRefusingAnEmptyText() {
        openInfo();
        SimpleFacebook facebook = SimpleFacebook.getInstance(main);
        // Counting the feeds before the clicks lets the checks below look only at what this test
        // adds.
        int published = facebook.getPublishedFeeds().size();
        click(R.id.shareFacebook_btn);
        // Confirmed with the text left empty: the validation toast appears and no feed is
        // published.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.validation_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(published, facebook.getPublishedFeeds().size());

        click(R.id.shareFacebook_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.share_dialog_et)).setText("Best taxi in town");
        // With text typed, the same button publishes one feed, found at index published, the first
        // position after those counted before.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        SimpleFacebook.PublishedFeed post = facebook.getPublishedFeeds().get(published);
        // The feed goes to the fan page id rather than the user's own feed.
        assertEquals(main.getString(R.string.facebook_fanpage_id), post.entityId);
        assertEquals("Best taxi in town", post.feed.getMessage());
        // This toast uses the app's custom layout, so its text is read from toast_tv through
        // sandwichText.
        assertEquals(main.getString(R.string.facebook_posted), sandwichText());
        // After the post, the library reports no logged-in session.
        assertFalse(facebook.isLogin());
    }

    @Test
    public void tweetsAfterSigningInThenRefusesTheSameTweet() throws Exception {
        TwitterActivity twitter = startTwitter();
        WebView web = (WebView) twitter.findViewById(R.id.twitterWebview);
        // The sign-in page is fetched with authorise instead of being loaded in the WebView, and
        // the redirect target is handed to the WebView client as if the WebView had been sent to
        // the callback URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorise(shadowOf(web).getLastLoadedUrl()));
        // Sign-in counts as done once the WebView is hidden and the tweet dialog is up; the wait
        // covers the token exchange with the Twitter server.
        waitUntil(() -> web.getVisibility() == View.GONE && ShadowAlertDialog.getLatestAlertDialog() != null);
        // The access token stored in TweetPref under oauth_token is what lets the second start
        // below skip sign-in.
        assertFalse(twitter.getSharedPreferences("TweetPref", Context.MODE_PRIVATE).getString("oauth_token", "").isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText itself, prefilled with the default tweet.
        EditText text = (EditText) shadowOf(dialog).getView();
        String message = main.getString(R.string.twitter_message);
        assertEquals(message, text.getText().toString());
        text.setText("  ");
        // Whitespace-only text disables the positive button, so a blank tweet cannot be sent.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        text.setText(message);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After posting, the activity finishes itself and the server holds exactly the one
        // message.
        waitUntil(twitter::isFinishing);
        assertEquals(main.getString(R.string.tweet_success), sandwichText());
        assertEquals(Collections.singletonList(message), twitterServer.getStatuses());

        // Started again, it uses the stored access token and goes straight to the dialog.
        TwitterActivity again = Robolectric.buildActivity(TwitterActivity.class, twitter.getIntent()).setup().get();
        // Built from the same intent, the new activity finds the stored token and shows a fresh
        // dialog without the sign-in page.
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != dialog && second.isShowing());
        // The unchanged default message is posted again; the duplicate error is shown, the
        // activity finishes and the server still holds one status.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(again::isFinishing);
        assertEquals(main.getString(R.string.tweet_error_duplicate), sandwichText());
        assertEquals(1, twitterServer.getStatuses().size());
    }

    @Test
    public void refusedSignInIsCancelled() {
        TwitterActivity twitter = startTwitter();
        WebView web = (WebView) twitter.findViewById(R.id.twitterWebview);
        // The request token is the text after the last oauth_token= in the sign-in URL, because
        // the greedy .* removes everything up to it.
        String token = shadowOf(web).getLastLoadedUrl().replaceAll(".*oauth_token=", "");
        // A callback carrying denied with the token is what a refused sign-in sends back; the
        // activity shows the cancelled toast and finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, main.getString(R.string.twitter_callback) + "?denied=" + token);
        waitUntil(twitter::isFinishing);
        assertEquals(main.getString(R.string.cancelled), sandwichText());
        // A refusal leaves nothing stored in TweetPref.
        assertTrue(twitter.getSharedPreferences("TweetPref", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aTweetWithARevokedTokenIsToldAsAnErrorAndCloses() {
        // A stored token pair makes TwitterActivity go straight to the tweet dialog; posting with
        // these credentials ends in the general error toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("TweetPref", Context.MODE_PRIVATE).edit()
                .putString("oauth_token", "revoked-token").putString("oauth_token_secret", "revoked-secret").commit();
        // Built without an intent, not through the info screen.
        TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(twitter::isFinishing);
        assertEquals(twitter.getString(R.string.general_error), sandwichText());
    }

    private InfoFragment openInfo() {
        AppHost.bindSpiceServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle lets the fragment transaction started by the drawer click commit before
        // content_frame is searched.
        main.findViewById(R.id.info_item_ll).performClick();
        idle();
        return (InfoFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Info's Twitter button, then TwitterActivity as started, until its sign-in page is open. */
    private TwitterActivity startTwitter() {
        openInfo();
        click(R.id.shareTwitter_btn);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // An explicit intent to TwitterActivity is expected, and it is reused below so the
        // activity starts with the same extras.
        assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());
        TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
        WebView web = (WebView) twitter.findViewById(R.id.twitterWebview);
        // A visible WebView is taken as the sign-in page being open.
        waitUntil(() -> web.getVisibility() == View.VISIBLE);
        return twitter;
    }

    /** What the WebView does with the sign-in page: it is redirected to the app's callback URL. */
    private static String authorise(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 itself and its Location header, the app's
        // callback URL, can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private Intent chosenMail() {
        // The chooser's title must be the send_message text, and its inner intent an ACTION_SEND
        // of type message/rfc822; the inner intent is returned so callers check its extras.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.send_message), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }

    private static String sandwichText() {
        // The app's toasts carry their text in toast_tv of a custom view, so the text is read from
        // that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

}
