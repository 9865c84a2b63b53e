/*
 * Lets callers restart the idle countdown, which MainActivity implements.
 */
package com.alrenix.taxi.core;

public interface IOnUserInteraction {
    void onResetIdleTimer();
}
