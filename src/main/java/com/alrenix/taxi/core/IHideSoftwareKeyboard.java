/*
 * Contract for hiding the on-screen keyboard; MainActivity implements it.
 */
package com.alrenix.taxi.core;

public interface IHideSoftwareKeyboard {
    void hideSoftwareKeyboard();
}
