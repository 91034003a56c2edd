/*
 * Drives the view that SettingsPage builds inside a Robolectric BaseActivity. Each row or arrow
 * must start its screen with the right extras, and the switches must ask before turning off but
 * never before turning on. The labels must follow stored preferences and list sizes, and the
 * update check must end in either a snackbar or an update dialog depending on a local
 * ReplacementServer. Started screens are read one per click from the shadow application's queue of
 * started intents. Each test calls showPage itself, and the label test uses refreshAll to reread
 * values for a view that already exists.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.callrecorder.bean.BlackNumberBean;
import com.drabeto.callrecorder.modules.settings.activity.AudioSetActivity;
import com.drabeto.callrecorder.modules.settings.activity.CloudAccoutActivity;
import com.drabeto.callrecorder.modules.settings.activity.ContactsRecordActivity;
import com.drabeto.callrecorder.modules.settings.activity.DeleteRecordActivity;
import com.drabeto.callrecorder.modules.settings.activity.FeedBookActivity;
import com.drabeto.callrecorder.modules.settings.activity.IgnoreActivity;
import com.drabeto.callrecorder.modules.settings.activity.RecordFormatActivity;
import com.drabeto.callrecorder.modules.settings.activity.RecordModeActivity;
import com.drabeto.callrecorder.modules.settings.activity.SetPasswordActivity;
import com.drabeto.callrecorder.modules.settings.activity.TermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private BaseActivity activity;
    private View page;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabases();
        // Databases are reset first so that any manager the page uses binds to this test's
        // database. setup() takes the activity through creation and resume.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private void showPage() {
        // The SettingsPage singleton builds a view for this activity, and that view becomes the
        // content so that later lookups and clicks go through it.
        page = SettingsPage.getInstance().createView(activity);
        activity.setContentView(page);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the drawable resource the image was created from. The switch tests compare it
        // with k8 and k9.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent click(int id) {
        page.findViewById(id).performClick();
        // The intent is taken off the shadow queue. A click that starts nothing returns null, and
        // the caller then fails on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openersStartTheirScreensWithTheirExtras() {
        showPage();
        // ids[i] must start screens[i]. Several ids open the same screen and differ only in the
        // extras checked below.
        int[] ids = {R.id.hd, R.id.hg, R.id.i_, R.id.i9, R.id.hb, R.id.ia, R.id.hv, R.id.d2, R.id.i2, R.id.hi,
                R.id.im, R.id.il, R.id.ip, R.id.is, R.id.j2};
        Class<?>[] screens = {AudioSetActivity.class, AudioSetActivity.class, SetPasswordActivity.class,
                SetPasswordActivity.class, CloudAccoutActivity.class, DeleteRecordActivity.class,
                RecordModeActivity.class, IgnoreActivity.class, ContactsRecordActivity.class,
                RecordFormatActivity.class, FeedBookActivity.class, TermsActivity.class, AudioSetActivity.class,
                AudioSetActivity.class, FeedBookActivity.class};
        Intent[] started = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            started[i] = click(ids[i]);
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // Those extras are the only thing that tells the paired rows apart. The fallbacks -1, true
        // and false are chosen so that a missing extra fails the assert.
        assertEquals(0, started[0].getIntExtra("audioset", -1));
        assertEquals(1, started[1].getIntExtra("audioset", -1));
        assertFalse(started[2].getBooleanExtra("issetpassbutton", true));
        assertTrue(started[3].getBooleanExtra("issetpassbutton", false));
        // the rows' arrows do what their rows do
        assertEquals(0, started[12].getIntExtra("audioset", -1));
        assertEquals(1, started[13].getIntExtra("audioset", -1));

        // This row starts a view intent whose data is the store URI for the app's package.
        assertEquals("market://details?id=rec.call.recorder.automatic", click(R.id.ie).getDataString());

        // This click must show the confirming toast and leave a pinned shortcut whose intent
        // targets NewsActivity.
        page.findViewById(R.id.j3).performClick();
        assertEquals("News shortcut icon has been created", ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("com.drabeto.callrecorder.modules.settings.activity.NewsActivity",
                pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void switchesAskBeforeTurningOffButNotOn() {
        showPage();
        // These are parallel arrays: the switch view, the preference key it flips and the string
        // expected as its dialog title.
        int[] ids = {R.id.hn, R.id.hp, R.id.hs, R.id.hu};
        String[] keys = {"is_auto_record_enabled", "is_record_settings", "missed_calls_reminder", "is_notes_type"};
        int[] titles = {R.string.bb, R.string.ex, R.string.en, R.string.gh};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(R.drawable.k9, icon(ids[i]));
            page.findViewById(ids[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(titles[i]), ((TextView) dialog.findViewById(R.id.p2)).getText().toString());
            // While the dialog shows, the preference is still on. Only the click on dialog view mm
            // must close the dialog, clear the key and swap the icon.
            assertTrue(Prefs.getBoolean(keys[i], true));
            dialog.findViewById(R.id.mm).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(Prefs.getBoolean(keys[i], true));
            assertEquals(R.drawable.k8, icon(ids[i]));

            // Turning a switch back on opens no new dialog, so the latest dialog is still the same
            // object, and the key flips straight to true.
            page.findViewById(ids[i]).performClick();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(Prefs.getBoolean(keys[i], false));
            assertEquals(R.drawable.k9, icon(ids[i]));
        }
        // This runs after the loop, once every switch is back on.
        assertEquals(activity.getString(R.string.gs), text(R.id.ho));

        // These two switches turn on with a single click and no dialog. The cloud switch's state
        // is read through CloudSwitch, not Prefs.
        page.findViewById(R.id.hl).performClick();
        assertTrue(Prefs.getBoolean("is_open_enhance", false));
        assertEquals(R.drawable.k9, icon(R.id.hl));
        page.findViewById(R.id.iz).performClick();
        assertTrue(CloudSwitch.isEnabled());
        assertEquals(R.drawable.k9, icon(R.id.iz));
    }

    @Test
    public void labelsFollowTheStoredSettings() {
        showPage();
        assertEquals("(Auto)", text(R.id.hf));
        assertEquals("(All calls)", text(R.id.hh));
        assertEquals("(mp3)", text(R.id.hk));
        assertEquals("Auto Delete(Do not)", text(R.id.ib));
        assertEquals(View.GONE, page.findViewById(R.id.i_).getVisibility());
        assertTrue(page.findViewById(R.id.d2).isEnabled());
        assertFalse(page.findViewById(R.id.i2).isEnabled());

        // Stored values map to labels: source 2 gives Microphone, option 1 gives Outgoing calls,
        // quality 3 gives amr and 30 gives 30 days.
        Prefs.putInt("audio_source_type", 2);
        Prefs.putInt("RECORDING_OPTION_TYPE", 1);
        Prefs.putInt("select_quality_high", 3);
        Prefs.putInt("record_settings_type", 30);
        Prefs.putBoolean("password_type", true);
        Prefs.putInt("default_mode_type", 1);
        BlackNumberBean bean = new BlackNumberBean();
        bean.number = "5550100";
        IgnoreListManager.getInstance(activity).saveNumber(bean);
        // The same bean goes into the ignore list once and into the black list under two numbers,
        // so the two count labels read (1) and (2).
        BlackNumberDatabaseManager.getInstance(activity).saveBlackNumber(bean);
        bean.number = "5550101";
        BlackNumberDatabaseManager.getInstance(activity).saveBlackNumber(bean);
        // The page already exists, so refreshAll is what makes it reread the stored values.
        SettingsPage.getInstance().refreshAll();

        assertEquals("(Microphone)", text(R.id.hf));
        assertEquals("(Outgoing calls)", text(R.id.hh));
        assertEquals("(amr)", text(R.id.hk));
        assertEquals("Auto Delete(30 days)", text(R.id.ib));
        assertEquals(View.VISIBLE, page.findViewById(R.id.i_).getVisibility());
        assertEquals(activity.getString(R.string.e0), text(R.id.hx));
        assertFalse(page.findViewById(R.id.d2).isEnabled());
        assertTrue(page.findViewById(R.id.i2).isEnabled());
        assertEquals("(1)", text(R.id.i0));
        assertEquals("(2)", text(R.id.i5));
    }

    /**
     * Starts a ReplacementServer that reports serverVersion; for 0 the server is stopped at once
     * so the request has nothing to reach. The helper clicks the update row and then polls 200
     * times at 25 ms, about 5 seconds, idling the main looper so posted results run. It returns
     * the snackbar text, or, when a new ActionDialog appears, confirms that the dialog's mm click
     * opens the store page and returns the dialog's mj text. It returns null if neither appears in
     * time.
     */
    private String checkUpdate(int serverVersion) throws Exception {
        ReplacementServer server = ReplacementServer.start(0, serverVersion);
        if (serverVersion == 0) {
            server.stop();
        }
        showPage();
        // The dialog that is already latest is remembered so that it is not mistaken for the
        // update dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.id).performClick();
        try {
            for (int i = 0; i < 200; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                TextView snackbar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
                if (snackbar != null) {
                    return snackbar.getText().toString();
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != before && dialog instanceof ActionDialog) {
                    dialog.findViewById(R.id.mm).performClick();
                    assertFalse(dialog.isShowing());
                    Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    assertEquals("market://details?id=rec.call.recorder.automatic", market.getDataString());
                    return ((TextView) dialog.findViewById(R.id.mj)).getText().toString();
                }
            }
            return null;
        } finally {
            // finally stops the server on every return path, including the early return and a
            // timeout.
            server.stop();
        }
    }

    @Test
    public void updateCheckShowsLatestFailedOrTheUpdateDialog() throws Exception {
        // Versions 1 and 2 must lead to different strings, and a stopped server leads to a third.
        assertEquals(activity.getString(R.string.ih), checkUpdate(1));
        assertEquals(activity.getString(R.string.ij), checkUpdate(2));
        assertEquals(activity.getString(R.string.db), checkUpdate(0));
    }
}
