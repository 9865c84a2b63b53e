// Stand-in for the simple-fb library's SimpleFacebook (Facebook sign-in and publish), never over the
// network: login signs a local user in with the configured permissions, publish keeps the post in
// memory (getPublishedFeeds) and answers with a new post id, logout signs out. Listeners are called
// back on the main thread, as after the real sign-in screen.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFacebook {

    /** The signed-in user's own feed. */
    public static final String ME = "me";

    /** One published post. */
    public static final class PublishedFeed {
        public final String entityId;
        public final Feed feed;
        public final String postId;

        PublishedFeed(String entityId, Feed feed, String postId) {
            this.entityId = entityId;
            this.feed = feed;
            this.postId = postId;
        }
    }

    private static SimpleFacebookConfiguration configuration;
    private static SimpleFacebook instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PublishedFeed> published = new ArrayList<>();
    private Activity activity;
    private boolean loggedIn;

    private SimpleFacebook() {
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        instance.activity = activity;
        return instance;
    }

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebookConfiguration getConfiguration() {
        return configuration;
    }

    /** The stand-in opens no sign-in screen, so there is never a result to take; returns false. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        return false;
    }

    public synchronized boolean isLogin() {
        return loggedIn;
    }

    /** The posts published so far, oldest first. */
    public synchronized List<PublishedFeed> getPublishedFeeds() {
        return Collections.unmodifiableList(new ArrayList<>(published));
    }

    public void login(final OnLoginListener listener) {
        listener.onThinking();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (configuration == null || TextUtils.isEmpty(configuration.getAppId())) {
                    listener.onFail("Facebook is not configured: no app id");
                    return;
                }
                synchronized (SimpleFacebook.this) {
                    loggedIn = true;
                }
                listener.onLogin();
            }
        });
    }

    public void logout(final OnLogoutListener listener) {
        listener.onThinking();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasLoggedIn;
                synchronized (SimpleFacebook.this) {
                    wasLoggedIn = loggedIn;
                    loggedIn = false;
                }
                if (wasLoggedIn) {
                    listener.onLogout();
                } else {
                    listener.onFail("not logged in");
                }
            }
        });
    }

    /** Publishes the feed on the page or user {@code entityId}. */
    public void publish(final String entityId, final Feed feed, final OnPublishListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                String postId = null;
                synchronized (SimpleFacebook.this) {
                    if (!loggedIn) {
                        failure = "not logged in";
                    } else if (!configuration.getPermissions().contains(Permission.PUBLISH_ACTION)) {
                        failure = "no " + Permission.PUBLISH_ACTION.getValue() + " permission";
                    } else if (TextUtils.isEmpty(entityId)) {
                        failure = "no entity to publish to";
                    } else {
                        postId = entityId + "_" + (published.size() + 1);
                        published.add(new PublishedFeed(entityId, feed, postId));
                    }
                }
                if (failure != null) {
                    listener.onFail(failure);
                } else {
                    listener.onComplete(postId);
                }
            }
        });
    }

    /**
     * Publishes the feed on the user's own feed; when not signed in and {@code loginIfNeeded},
     * signs in first and publishes right after.
     */
    public void publish(final Feed feed, boolean loginIfNeeded, final OnPublishListener listener) {
        if (isLogin() || !loginIfNeeded) {
            publish(ME, feed, listener);
            return;
        }
        login(new OnLoginListener() {
            @Override
            public void onLogin() {
                publish(ME, feed, listener);
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                listener.onFail("permissions not accepted: " + type);
            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onException(Throwable throwable) {
                listener.onException(throwable);
            }

            @Override
            public void onFail(String reason) {
                listener.onFail(reason);
            }
        });
    }
}
