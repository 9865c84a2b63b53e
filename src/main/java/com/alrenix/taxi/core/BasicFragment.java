package com.alrenix.taxi.core;

import android.app.Fragment;

/**
 * Common base of the screens opened from the drawer; MainActivity hosts them in content_frame.
 */
public class BasicFragment extends Fragment {
}
