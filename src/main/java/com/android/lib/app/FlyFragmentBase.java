package com.android.lib.app;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class FlyFragmentBase extends Fragment {
}
