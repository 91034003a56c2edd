/*
 * Checks under Robolectric that BaseEventFragment is registered on the default EventBus while its
 * host activity is started, and unregistered once it stops. Deliveries are counted from the log
 * lines tagged CallRecorder that read onDataEvent.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseEventFragmentTest {

    /**
     * Counts every matching log line since the test began, so the assertions compare running
     * totals, not per-post counts.
     */
    private static int heard() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallRecorder")) {
            if ("onDataEvent".equals(item.msg)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void hearsDataEventsFromStartToStop() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BaseEventFragment fragment = new BaseEventFragment();
        // commitNow attaches the fragment at once, so the registration check on the next line
        // already holds.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "events").commitNow();
        assertTrue(EventBus.getDefault().isRegistered(fragment));

        // The test expects posting a RecordsChangedEvent to produce one onDataEvent log line.
        EventBus.getDefault().post(new RecordsChangedEvent());
        assertEquals(1, heard());

        controller.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
        EventBus.getDefault().post(new DataEvent());
        // The count is still 1, so the DataEvent posted after stop reached no handler.
        assertEquals(1, heard());
    }
}
