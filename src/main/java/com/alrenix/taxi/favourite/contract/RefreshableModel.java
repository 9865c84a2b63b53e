/*
 * Contract for a model that can be asked to reload its data.
 */
package com.alrenix.taxi.favourite.contract;

public interface RefreshableModel {
    void refreshData();
}
