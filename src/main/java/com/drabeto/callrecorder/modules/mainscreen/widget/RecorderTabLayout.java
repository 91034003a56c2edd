/*
 * Only passes through the two constructors TabLayout needs, the one for code and the one for XML
 * inflation with an AttributeSet, and adds no behaviour.
 */
package com.drabeto.callrecorder.modules.mainscreen.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The tab strip above the recordings pager.
 */
public class RecorderTabLayout extends TabLayout {

    public RecorderTabLayout(Context context) {
        super(context);
    }

    public RecorderTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
