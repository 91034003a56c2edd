/*
 * A test helper that enters a password by clicking number-pad keys found by their tags, or draws a
 * pattern by sending touch events to the first child of a lock view.
 */
package com.app.messages;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Enters a password on the number pad inside a container, or draws a pattern on a pattern view.
 */
public class LockInput {

    public static void press(View container, String keys) {
        for (char key : keys.toCharArray()) {
            // Each character must match a key tag: "1234" clicks four digit keys. A character with
            // no key finds null, and the click throws.
            container.findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    /** Draws the dots (0-8, by rows) on the PatternLockView inside lockView. */
    public static void draw(ViewGroup lockView, int... dots) {
        // Runs pending layout first so the pattern view has a non-zero width.
        shadowOf(Looper.getMainLooper()).idle();
        View pattern = lockView.getChildAt(0);
        // Uses one cell size for x and y, treating the grid as square. With width 300 a cell is
        // 100, so dot 5 (row 1, column 2) is touched at (250, 150).
        float cell = pattern.getWidth() / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(pattern, action, (dots[i] % 3 + 0.5f) * cell, (dots[i] / 3 + 0.5f) * cell);
        }
        int last = dots[dots.length - 1];
        // Lifting at the last dot ends the gesture, so the pattern view gets the whole pattern.
        touch(pattern, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
