/*
 * Reports whether an implementer consumes a back press before default handling.
 */
package com.alrenix.taxi.core;

public interface IOnBackButtonPressed {
    boolean hasOwnBackButtonTask();
}
