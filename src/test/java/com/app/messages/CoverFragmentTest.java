/*
 * Drives CoverActivity under Robolectric in three cases: a timed app-start slot, an untimed
 * app-exit slot, and a home cover with no network. Each test sets the fake network state, builds
 * the config from JSON with RecordCodecTest.record, starts the activity with the extras from
 * CoverArgs, and then steps the main looper so loading and timers run. The assertions read views
 * by id in the layout passed in, and whether the activity is finishing.
 */
package com.app.messages;

import static com.app.messages.RecordCodecTest.json;
import static com.app.messages.RecordCodecTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoverFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Disconnected means no active network info at all. Connected means a Wi-Fi info in the
     * CONNECTED state.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = !connected ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Starts the example host as a caller would, with the extras CoverArgs puts. */
    private CoverActivity show(CoverConfig config, CoverType type, int layoutId) {
        Intent intent = new Intent(app, CoverActivity.class);
        CoverArgs.putExtras(intent, config, type, layoutId, app.getPackageName());
        return Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
    }

    /**
     * Builds a CoverConfig whose one given slot field holds the JSON object.
     */
    private static CoverConfig config(FieldDescriptor slotField, JSONObject slot) throws Exception {
        return record(CoverConfig.class, slotField, slot);
    }

    @Test
    public void timedSlotShowsSkipPanelAndClosesWhenTimeIsUp() throws Exception {
        setNetwork(true);
        // Frames then wait for the clock instead of moving it, so the time can be stepped.
        ShadowChoreographer.setPaused(true);
        CoverActivity host = show(config(CoverConfig.APP_START_SLOT_FIELD, json(CoverSlot.DURATION_FIELD, 3000)),
                CoverType.APP_START, R.layout.cover_layout_native_app_start_cover_3);
        // Lets the first 100 ms pass so the cover lays out and its countdown starts before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.VISIBLE, host.findViewById(R.id.cover_skip_progress_panel).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.cover_btn_close).getVisibility());
        assertEquals(app.getString(R.string.cover_app_start_3_yes),
                ((TextView) host.findViewById(R.id.cover_ad_call_to_action_text)).getText().toString());
        // A duration of 3000 ms shows as "Skip 3", in whole seconds.
        assertEquals("Skip 3", ((TextView) host.findViewById(R.id.cover_skip_progress_text)).getText().toString());
        // After 100 + 2800 = 2900 ms the cover is still open. The next 200 ms step reaches 3100 ms
        // and it is finishing, so it closes close to the 3000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertFalse(host.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(host.isFinishing());
        // The container is hidden as the cover closes.
        assertEquals(View.GONE, host.getContainer().getVisibility());
    }

    @Test
    public void untimedExitCoverNamesTheAppOnceLoadedAndClosesOnTheCloseButton() throws Exception {
        setNetwork(true);
        CoverActivity host = show(config(CoverConfig.APP_EXIT_SLOT_FIELD, json(CoverSlot.ENABLED_FIELD, true)),
                CoverType.APP_EXIT, R.layout.cover_layout_native_app_exit_cover);
        View close = host.findViewById(R.id.cover_btn_close);
        // Untimed is the reverse of the timed case: the close button is shown and the skip panel
        // is hidden.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.cover_skip_progress_panel).getVisibility());

        // Runs the pending main-thread work so loading completes before the app-name texts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        String appName = app.getString(R.string.app_name);
        assertEquals("Exit " + appName + "?",
                ((TextView) host.findViewById(R.id.cover_option_title_text)).getText().toString());
        assertEquals(appName, ((TextView) host.findViewById(R.id.cover_app_title_text)).getText().toString());
        assertFalse(host.isFinishing());

        close.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void failedAdLoadClosesTheCover() throws Exception {
        setNetwork(false);
        // No home slot: untimed, so only the failed load can close it.
        CoverActivity host = show(new CoverConfig(), CoverType.HOME, R.layout.cover_layout_native_home_cover);
        // With no network the load fails. After the looper runs, that failure alone has the
        // activity finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
