// Stand-in for the simple-fb library's OnLoginListener (Facebook sign-in): login outcome callbacks.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

    void onLogin();

    /** The user signed in but declined permissions of this type. */
    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
