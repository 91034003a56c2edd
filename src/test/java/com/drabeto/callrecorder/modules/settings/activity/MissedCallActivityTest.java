/*
 * Exercises the missed-call screen, which is started with a list of CallLogBean entries in the
 * "missed_call_data" extra. The header sums the per-number counts, and each entry becomes a
 * RecyclerView row. Tapping a row and confirming the dialog places a call to that number and
 * closes the screen. A timer also closes the screen on its own, but not once it has been paused.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.messages.AppContext;
import com.drabeto.callrecorder.bean.CallLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class MissedCallActivityTest {

    /**
     * Builds a bare log entry with only the number and its missed-call count set; every other
     * field keeps its default.
     */
    private static CallLogBean call(String number, int count) {
        CallLogBean bean = new CallLogBean();
        bean.number = number;
        bean.count = count;
        return bean;
    }

    /**
     * Each call returns a fresh, fully set-up activity over two numbers with counts 2 and 1.
     */
    private ActivityController<MissedCallActivity> start() {
        ArrayList<CallLogBean> calls = new ArrayList<>();
        calls.add(call("5551", 2));
        calls.add(call("5552", 1));
        Intent intent = new Intent(AppContext.getContext(), MissedCallActivity.class);
        intent.putExtra("missed_call_data", calls);
        return Robolectric.buildActivity(MissedCallActivity.class, intent).setup();
    }

    @Test
    public void listsTheCallsAndCallsBackAfterConfirming() {
        MissedCallActivity activity = start().get();
        // The header shows the sum of the counts, 2 + 1 = 3, not the number of rows, which is 2.
        assertEquals("3 MISSED CALLS", ((TextView) activity.findViewById(R.id.ge)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.gf);
        // Robolectric does not lay out views by itself, so the list is measured and laid out by
        // hand before its rows exist to count or click.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        assertEquals(2, list.getChildCount());
        assertEquals("5552", ((TextView) list.getChildAt(1).findViewById(R.id.call_log_number)).getText().toString());

        list.getChildAt(1).performClick();
        // The row click only opens the dialog; the call is placed after the dialog's confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_back_ok).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5552", call.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAfterTwentySecondsUnlessPaused() {
        MissedCallActivity activity = start().get();
        // Idling the main looper for 19 seconds and then one more runs delayed work up to the
        // 20-second mark, showing the close fires at 20 seconds and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());

        // A second activity, paused before the timeout, is still open after 25 seconds, so pausing
        // keeps the timer from closing it.
        MissedCallActivity paused = start().pause().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(paused.isFinishing());
    }
}
