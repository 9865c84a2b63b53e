/*
 * Tells an implementer the application mode switched; MainActivity reacts to it.
 */
package com.alrenix.taxi.core;

import com.alrenix.taxi.preferences.ApplicationMode;

public interface IOnApplicationModeChanged {
    void changeApplicationMode(ApplicationMode applicationMode);
}
