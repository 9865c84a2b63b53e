/*
 * Callbacks a view implements to show remaining characters and take a limit.
 */
package com.alrenix.taxi.core.ui;

public interface IDisplayCounter {
    void setRemainingCount(int remainingCharacters);
    void setMaximumCount(int maxCount);
}
