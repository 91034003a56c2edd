/*
 * Gives the app's fragments typed access to their host activity, for fragments that need the
 * FragmentHost container.
 */
package com.app.messages;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's plain fragments: gives the hosting activity, and that activity as a
 * FragmentHost when it is one.
 */
public class BaseFragment extends Fragment {

    public Activity getHostActivity() {
        // Null while the fragment is not attached.
        return getActivity();
    }

    public FragmentHost getFragmentHost() {
        Activity activity = getActivity();
        // Null both when the fragment is detached and when the host does not implement
        // FragmentHost, so callers must check the result.
        return activity instanceof FragmentHost ? (FragmentHost) activity : null;
    }
}
