/*
 * Callback through which a list's visibility is set to a given int value.
 */
package com.alrenix.taxi.search.callback;

public interface IOnListVisibilityChangedListener {

    public void setListVisibility(int visibility);

}
