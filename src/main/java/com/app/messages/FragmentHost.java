/*
 * Lets a fragment ask its activity for the view group to show it in.
 */
package com.app.messages;

import android.view.ViewGroup;

/**
 * An activity that shows a fragment inside a container of its own.
 */
public interface FragmentHost {
    ViewGroup getContainer();
}
