// Stand-in for the simple-fb library's OnLogoutListener (Facebook sign-in): logout outcome callbacks.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

    void onLogout();

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
