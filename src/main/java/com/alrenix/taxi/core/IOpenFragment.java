/*
 * Fragment navigation implemented by MainActivity: open with arguments on top of the back stack or
 * after clearing it, or pop the current fragment.
 */
package com.alrenix.taxi.core;

import android.app.Fragment;
import android.os.Bundle;

public interface IOpenFragment {
    void openFragmentWithBundle(final Fragment toOpen,
                                final Bundle bundle,
                                final String tag);
    void openFragmentWithBundlePopBackStack(final Fragment toOpen,
                                            final Bundle bundle,
                                            final String tag);
    void closeCurrentFragment();
}
