/*
 * Callback with no arguments that is invoked when a separator's action is triggered.
 */
package com.alrenix.taxi.core.ui.contract;

public interface ISeparatorActionTriggeredListener {
    void actionTriggered();
}
