/*
 * A FrameLayout that removes itself and its children from view when dismiss is called.
 */
package com.app.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container a fragment can close from inside: dismiss hides it and what it holds.
 */
public class DismissableContainer extends FrameLayout {

    public DismissableContainer(Context context) {
        super(context);
    }

    public DismissableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        // GONE also frees the layout space; the children stay attached, so setting VISIBLE shows
        // them again.
        setVisibility(GONE);
    }
}
