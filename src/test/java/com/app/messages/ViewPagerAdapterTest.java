/*
 * Checks that ViewPagerAdapter pages a fixed list of views and takes each view from any parent it
 * already has. It also checks that pages far from the current item are removed.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagesViewsTakingThemFromEarlierParents() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        View first = new View(context);
        View second = new View(context);
        View third = new View(context);
        FrameLayout earlier = new FrameLayout(context);
        // first starts inside another parent, so the adapter must detach it first. Adding a view
        // that already has a parent throws IllegalStateException.
        earlier.addView(first);

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        adapter.setViews(Arrays.asList(first, second, third));
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        context.setContentView(pager);
        // Idling the main looper runs the pager's pending layout, which instantiates the first
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getCount());
        assertSame(pager, first.getParent());
        assertSame(pager, second.getParent());
        assertEquals(0, earlier.getChildCount());

        // Jumping to the last page without animation keeps only the pages near it, so page 0 is
        // removed and first has no parent.
        pager.setCurrentItem(2, false);
        assertSame(pager, third.getParent());
        assertNull(first.getParent());
    }
}
