/*
 * Contract for discarding a list's pending undo actions from outside.
 */
package com.alrenix.taxi.favourite.fragment.contract;

public interface IEnhancedViewClearer {
    void clearUndoActions();
}
