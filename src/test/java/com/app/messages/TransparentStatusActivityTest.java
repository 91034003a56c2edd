/*
 * Checks that TransparentStatusActivity, once set up, drops the window title, makes the status bar
 * transparent and asks the decor view for fullscreen, stable layout.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TransparentStatusActivityTest {

    @Test
    public void hasNoTitleAndTransparentStatusBar() {
        ActivityController<TransparentStatusActivity> controller =
                Robolectric.buildActivity(TransparentStatusActivity.class);
        // A theme with a title bar, so that the activity itself must drop it.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        // The theme is applied before setup creates the activity, so a missing title can only come
        // from the activity itself.
        Window window = controller.setup().get().getWindow();

        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Masking keeps only the two flags under test, so any other visibility flags the activity
        // sets do not affect the check.
        assertEquals(flags, window.getDecorView().getSystemUiVisibility() & flags);
    }
}
