// Stand-in for the simple-fb library's OnPublishListener (Facebook publish): publish outcome
// callbacks; a class with empty defaults, extended by the app.
package com.sromku.simple.fb.listeners;

public class OnPublishListener {

    /** @param postId id of the new post */
    public void onComplete(String postId) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }
}
