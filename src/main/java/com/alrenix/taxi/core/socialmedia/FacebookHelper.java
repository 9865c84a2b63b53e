/*
 * Static helpers that configure the Simple Facebook library from string resources and publish a
 * share post either to the user's wall or to a fan page. The app id resource decides whether
 * sharing is enabled at all, and the fan page id resource decides the mode.
 * showShareDialogIfNeeded sets the shared mode, so it should run before publishFeed; until then
 * the mode is null and publishing takes the wall path.
 */
package com.alrenix.taxi.core.socialmedia;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.global.dialog.ShareDialog;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Facebook helper.
 */
public class FacebookHelper {

    /**
     * The mode is chosen from whether the fan page id resource is empty.
     */
    public enum FacebookMode {
        WALL, //user feed
        FANPAGE
    }

    /**
     * Shared by all callers and null until deduceFacebookMode first runs.
     */
    private static FacebookMode currentMode;

    /**
     * Stays false until initFacebook reads a non-empty app id.
     */
    private static boolean isFbEnabled = false;

    private static boolean isFbEnabled(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public static boolean isFbEnabled() {
        return isFbEnabled;
    }

    public static void initFacebook(Context context) {
        String appId = context.getString(R.string.facebook_key);
        String appPackage = context.getString(R.string.facebook_app_package);

        // An empty app id disables Facebook and skips setting the library configuration entirely.
        isFbEnabled = isFbEnabled(appId);

        if (isFbEnabled) {
            // Only the publish permission is requested.
            Permission[] permissions = new Permission[]{
                    Permission.PUBLISH_ACTION
            };

            SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                    .setAppId(appId)
                    .setNamespace(appPackage)
                    .setPermissions(permissions)
                    .build();

            SimpleFacebook.setConfiguration(configuration);
        }

    }

    public static Feed buildWallFeed() {

        Context context = TaxiApplication.getContext();

        String name = context.getString(R.string.facebook_name);
        String caption = context.getString(R.string.facebook_caption);
        String description = context.getString(R.string.facebook_description);
        String link = context.getString(R.string.facebook_link);
        String picture = context.getString(R.string.facebook_image_link);

        Feed.Builder feedBuilder = new Feed.Builder()
                .setName(name)
                .setCaption(caption)
                .setDescription(description);

        // Link and picture are optional, so empty resources leave them unset, while name, caption
        // and description are set even when empty.
        if (!TextUtils.isEmpty(link)) {
            feedBuilder.setLink(link);
        }

        if (!TextUtils.isEmpty(picture)) {
            feedBuilder.setPicture(picture);
        }

        return feedBuilder.build();
    }

    public static Feed buildFanpageFeed(String message) {

        Context context = TaxiApplication.getContext();

        String name = context.getString(R.string.facebook_name);
        String caption = context.getString(R.string.facebook_caption);
        String description = context.getString(R.string.facebook_description);

        // Fan page posts carry the user's message but no link or picture.
        Feed.Builder feedBuilder = new Feed.Builder();

        feedBuilder
                .setMessage(message)        // your message
                .setName(name)              // headline
                .setCaption(caption)        // blue sub-heading
                .setDescription(description); // short paragraph of text below link

        return feedBuilder.build();
    }


    public static void publishFeed(SimpleFacebook facebook, OnPublishListener listener, String message) {

        // A null mode also lands in the wall branch, since only FANPAGE selects the page.
        if (currentMode == FacebookMode.FANPAGE) {

            // The page id is read from resources again here rather than cached alongside the mode.
            String facebookId = TaxiApplication.getContext().getString(R.string.facebook_fanpage_id);
            facebook.publish(
                    facebookId,
                    buildFanpageFeed(message),
                    listener);

        } else {
            facebook.publish(buildWallFeed(), /*onReady=*/true, listener);
            // onReady - in case the feed is not ready (due the missing permissions),
            // the login task will do it immediately after login
        }
    }

    public static void showShareDialogIfNeeded(ShareDialog.ShareDialogListener listener, FragmentManager fragmentManager) {

        deduceFacebookMode();

        // Fan page mode shows the share dialog with this listener; wall mode calls
        // setShareMessage(null) on it at once, with no dialog.
        if (currentMode == FacebookMode.FANPAGE) {
            DialogFactory.showShareDialog(
                    listener,
                    fragmentManager);
        } else {
            listener.setShareMessage(null);
        }
    }

    private static void deduceFacebookMode() {
        String facebookId = TaxiApplication.getContext().getString(R.string.facebook_fanpage_id);

        // An empty fan page id yields WALL; any non-empty id yields FANPAGE.
        if (TextUtils.isEmpty(facebookId)) {
            currentMode = FacebookMode.WALL;
        } else {
            currentMode = FacebookMode.FANPAGE;
        }
    }
}
