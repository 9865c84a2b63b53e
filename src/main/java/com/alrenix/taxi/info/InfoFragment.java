/*
 * Shows the info screen: a version label, contact buttons (FAQ, phone, mail) and share buttons
 * (Facebook, Twitter, email), each shown or hidden by AppConfigurationManager from stored
 * preferences. onCreateView binds the views, then onViewCreated fills the version and configures
 * the buttons, so every button exists before it is configured. Facebook sharing logs in, opens a
 * share dialog through FacebookHelper, and publishes the message handed back through
 * setShareMessage, logging out again after every outcome. The logo background is loaded only once
 * the image view's measured size is known.
 */
package com.alrenix.taxi.info;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.global.dialog.ShareDialog;
import com.alrenix.taxi.core.socialmedia.FacebookHelper;
import com.alrenix.taxi.core.socialmedia.TwitterActivity;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.Serializable;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class InfoFragment extends BasicFragment implements ShareDialog.ShareDialogListener {

    /**
     * Built from the canonical class name, so the tag is tied to this class.
     */
    public static final String INFO_TAG = InfoFragment.class.getCanonicalName() + "_tag";

    protected TextView versionTv;

    protected FloatingActionButton contactFaqBtn;
    protected FloatingActionButton shareFacebookBtn;
    protected FloatingActionButton shareTwitterBtn;
    protected FloatingActionButton shareEmailBtn;
    protected FloatingActionButton contactMailBtn;

    protected FloatingActionsMenu shareMenu;
    protected FloatingActionsMenu contactMenu;
    protected TextView shareLabelTv;

    protected ImageView logoIV;

    /**
     * Application context assigned in onViewCreated; the publish listener uses it for its toast
     * instead of getActivity().
     */
    private Context context;
    /**
     * Obtained in onCreate and used for publishing and logout; onShareFacebookClick uses a local
     * instance of its own.
     */
    protected SimpleFacebook facebook;

    /**
     * Read for the application mode and for each button's enabled state.
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebook = SimpleFacebook.getInstance(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through an AppTheme wrapper makes the layout's themed attributes resolve
        // against that theme rather than the host activity's.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_info, container, false);

        ButterKnife.inject(this, view);
        // Must follow inject, because the observer reads logoIV.
        backgroundResizeObserver();
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = TaxiApplication.getContext();
        // Stays at this initial value if the package lookup throws, and that value is what the
        // label then shows.
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }

        versionTv.setText(versionName);
        enableViews();
        // In business-booker mode the contact menu starts expanded.
        if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            contactMenu.expand();
        }
    }

    public void onShareFacebookClick() {

        // This local instance shadows the field within the method and its listener.
        final SimpleFacebook facebook = SimpleFacebook.getInstance(getActivity());

        // perform login
        facebook.login(new OnLoginListener() {

            @Override
            public void onLogin() {
                Log.d("login", "login success");
                FragmentManager fragmentManager = getFragmentManager();
                // Login answers asynchronously; if the fragment has been detached by then,
                // getFragmentManager() is null and no share dialog is shown.
                if (fragmentManager != null) {
                    FacebookHelper.showShareDialogIfNeeded(InfoFragment.this, getFragmentManager());
                }
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Log.d("login", "login permissions");
            }

            @Override
            public void onThinking() {
                Log.d("login", "login thinking");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("login", String.valueOf(throwable.getMessage()));
                // Exceptions and failures both show the same negative toast.
                RoboSandwich.makeText(getActivity(), getString(R.string.no_internets), RoboSandwichStyle.NEGATIVE).show();
            }

            @Override
            public void onFail(String reason) {
                Log.d("login", reason);
                RoboSandwich.makeText(getActivity(), getString(R.string.no_internets), RoboSandwichStyle.NEGATIVE).show();
            }
        });

    }

    private void logoutFromFacebook() {
        // The listener callbacks only log, so a failed logout is not shown to the user.
        facebook.logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                Log.d("logout", "logout success");
            }

            @Override
            public void onThinking() {
                Log.d("logout", "logout fail");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("logout", "logout fail");
            }

            @Override
            public void onFail(String reason) {
                Log.d("logout", reason);
            }
        });
    }

    public void onShareTwitterClick() {
        Intent intent = new Intent(getActivity(), TwitterActivity.class);
        // SINGLE_TOP reuses TwitterActivity when it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onShareEmailClick() {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_email_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_email_body));
        // The message/rfc822 type steers the chooser towards mail apps.
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.send_message)));
    }

    public void onPhoneClick() {
        DialogFactory.callDialog(getFragmentManager(), taxiSharedPreferences.getApplicationMode());
    }

    public void onMailClick() {

        String mail = getActivity().getString(R.string.contactEmail);
        // Parsing the configured address as a mailto URI gives the recipient through getTo(),
        // which is wrapped in a one-element array because EXTRA_EMAIL takes a String array.
        MailTo mt = MailTo.parse("mailto:" + mail);

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo()});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.contact_email_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.contact_email_body));
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.send_message)));
    }

    public void onFaqClick() {
        // FAQ_address is opened with ACTION_VIEW, so whichever app handles that URI shows it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.FAQ_address)));
        startActivity(browserIntent);
    }

    /**
     * Each call shows or hides one button from preferences; enableShareMenu runs last because it
     * receives the three share buttons after their state has been set.
     */
    public void enableViews() {
        AppConfigurationManager.enableFaq(getActivity(), contactFaqBtn, taxiSharedPreferences);
        AppConfigurationManager.enableFacebook(shareFacebookBtn, taxiSharedPreferences);
        AppConfigurationManager.enableTwitter(getActivity(), shareTwitterBtn, taxiSharedPreferences);
        AppConfigurationManager.enableShareByMail(getActivity(), shareEmailBtn, taxiSharedPreferences);
        AppConfigurationManager.enableContactMail(contactMailBtn, taxiSharedPreferences);

        AppConfigurationManager.enableShareMenu(shareMenu, shareLabelTv, shareFacebookBtn, shareTwitterBtn, shareEmailBtn);
    }

    @Override
    public void setShareMessage(final String message) {
        // Called back through ShareDialogListener once the share dialog has a message; publishing
        // uses the field instance from onCreate.
        FacebookHelper.publishFeed(facebook, new FBOnPublishListener(), message);
    }

    /**
     * Every outcome ends in logoutFromFacebook, so each login lasts for a single post; only
     * success shows a toast.
     */
    private class FBOnPublishListener extends OnPublishListener implements Serializable {
        @Override
        public void onComplete(String response) {
            super.onComplete(response);
            RoboSandwich.makeText(context, context.getString(R.string.facebook_posted), RoboSandwichStyle.POSITIVE).show();
            logoutFromFacebook();
        }

        @Override
        public void onException(Throwable throwable) {
            super.onException(throwable);
            logoutFromFacebook();
        }

        @Override
        public void onFail(String reason) {
            super.onFail(reason);
            logoutFromFacebook();
        }
    }

    private void backgroundResizeObserver() {
        final ViewTreeObserver infoBackgroundResizeObserver = logoIV.getViewTreeObserver();
        infoBackgroundResizeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the image loads once, not on every frame.
                logoIV.getViewTreeObserver().removeOnPreDrawListener(this);

                // At pre-draw the view has been laid out, so these are its real dimensions, and
                // Picasso scales the drawable to exactly that size.
                int finalHeight = logoIV.getMeasuredHeight();
                int finalWidth = logoIV.getMeasuredWidth();

                Picasso.with(getActivity()).load(R.drawable.info_background).resize(finalWidth, finalHeight).into(logoIV);
                // Returning true lets the current frame draw.
                return true;
            }
        });

    }

}
