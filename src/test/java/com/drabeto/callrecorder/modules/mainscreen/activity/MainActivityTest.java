/*
 * Exercises MainActivity and its record pages, its start-up dialogs, the password overlay, the
 * save banner, the per-row cloud icon, and the selection, search and news screens under
 * Robolectric. setUp points external storage at a folder under target, starts a ReplacementServer,
 * turns off the permission dialog and the save banner, and saves three records with .mp3 files:
 * "in-old", "out" and "in-new". tearDown stops whichever server is current and removes in-new.mp3,
 * which one test turns into a folder. A RecyclerView makes its rows only once it has been measured
 * and laid out, so every helper that reads rows first lays the list out at 480 by 2000. The static
 * helpers are package visible and are also used by AudioPlayActivityTest.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.messages.ActionDialog;
import com.app.messages.AppContext;
import com.app.messages.ConfirmDialog;
import com.app.messages.HttpClient;
import com.app.messages.LockInput;
import com.app.messages.LockTopView;
import com.app.messages.NewsFragment;
import com.app.messages.PermissionDialog;
import com.app.messages.Prefs;
import com.app.messages.RateDialog;
import com.app.messages.RecordDatabaseManager;
import com.app.messages.RecordListFragment;
import com.app.messages.ReplacementServer;
import com.app.messages.SearchFragment;
import com.app.messages.SettingsFragment;
import com.app.messages.TestSupport;
import com.app.messages.UsagePopupDialog;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.modules.settings.activity.NewsActivity;
import com.drabeto.callrecorder.modules.settings.activity.TermsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.time.Duration;
import java.util.concurrent.Callable;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** One external storage folder for every test, since the app keeps its record folder in statics. */
    static final File recordDir = new File("target/sdcard/cr_automatic_recorder").getAbsoluteFile();
    /**
     * Some tests stop this server and start a new one, so the field always holds the one tearDown
     * must stop.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabases();
        // The parent of recordDir becomes the external storage root, so recordings the app looks
        // for under that root are the files written here.
        ShadowEnvironment.setExternalStorageDirectory(recordDir.getParentFile().toPath());
        server = ReplacementServer.start(0, 1);
        // This keeps the first-run dialog from opening at every launch; the first-run test turns
        // it back on.
        Prefs.putBoolean("show_permeiss_dialog", false);
        // A current timestamp keeps the save banner hidden; the banner test sets it to 0 to show
        // it.
        Prefs.putLong("show_save_window", System.currentTimeMillis());
        RecordDatabaseManager records = RecordDatabaseManager.getInstance(AppContext.getContext());
        // Phone numbers come from the time, so the list order newest first reads 555300 (out),
        // 555200 (in-new), 555100 (in-old). Types 1, 0, 1 and the featured flag on in-new alone
        // decide which page shows each record.
        records.saveRecord(record("in-old", 1, 100, 0));
        records.saveRecord(record("out", 0, 300, 0));
        records.saveRecord(record("in-new", 1, 200, 1));
    }

    @After
    public void tearDown() {
        server.stop();
        // one test turns this recording into an unreadable folder
        new File(recordDir, "in-new.mp3").delete();
    }

    /**
     * This only builds the bean and writes its three-byte file; the caller must save it. For
     * example, time 400 gives phone number "555400" and a file named session + ".mp3".
     */
    static RecordBean record(String session, int type, long time, int featured) throws Exception {
        RecordBean bean = new RecordBean();
        bean.sessionId = session;
        bean.phoneNumber = "555" + time;
        bean.recordType = type;
        bean.recordTime = time;
        bean.isFeatured = featured;
        recordDir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(recordDir, session + ".mp3"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        return bean;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of about 20 ms, roughly ten seconds. The looper is idled before each
        // sleep, the reverse of the order in AudioPlayActivityTest's waitFor.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** As waitFor, but runs the main looper one task at a time. */
    static void stepUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            // A task is run only when one is queued, so the test can act between two posted steps
            // of a background job.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(condition.call());
    }

    static void networkOff() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void networkOn() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WIFI network makes the device look online again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean shown(Class<?> type) {
        // This looks at every dialog shown since the last ShadowDialog.reset, not just the latest
        // one, so callers reset it when they need a fresh check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work that was posted during start-up, such as dialogs and list loads,
        // before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> shownSessions(RecordListFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.h4);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // 2000 px is tall enough for every row in these tests, and children come back in display
        // order.
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.record_name)).getText().toString());
        }
        return names;
    }

    /** Taps the cloud icon of a row and confirms. */
    private static void saveToCloud(RecordListFragment page, int row) {
        // The list is laid out first so that getChildAt(row) returns a row view.
        shownSessions(page);
        RecyclerView list = page.getView().findViewById(R.id.h4);
        list.getChildAt(row).findViewById(R.id.record_cloud).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    }

    private static int cloudIcon(RecordListFragment page, int row) {
        shownSessions(page);
        RecyclerView list = page.getView().findViewById(R.id.h4);
        // The result is the resource id the row's icon was created from; tests compare it with
        // R.drawable.ki.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.record_cloud)).getDrawable()).getCreatedFromResId();
    }

    /** New contents that Drive has handed out and not yet made a file of. */
    private static File contents(File drive) {
        File[] files = drive.listFiles((dir, name) -> name.startsWith("contents"));
        // listFiles returns null when the folder is missing; this gives the first "contents" file
        // or null.
        return files == null || files.length == 0 ? null : files[0];
    }

    /** A Drive file with the given title, uploaded from a recording of another name. */
    static void driveEntry(File drive, String title, String originalName) throws Exception {
        // Each Drive entry is a folder named after the original file and holding
        // metadata.properties, so drive.list() counts one name per entry.
        File dir = new File(drive, originalName);
        dir.mkdirs();
        Properties metadata = new Properties();
        metadata.setProperty("title", title);
        metadata.setProperty("originalFilename", originalName);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "metadata.properties"))) {
            metadata.store(out, null);
        }
    }

    private static RecordListFragment page(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The class is compared exactly, so asking for RecordListFragment never returns one of
            // the other page classes, which are cast to it as well.
            if (fragment.getClass() == type) {
                return (RecordListFragment) fragment;
            }
        }
        // A missing page fails the test with the class's simple name.
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void launchListsRecordsNewestFirstAndPagesFilterByKind() {
        MainActivity activity = launch();
        // All records appear newest first: 300, 200, 100.
        assertEquals("[555300, 555200, 555100]", shownSessions(page(activity, RecordListFragment.class)).toString());
        assertEquals("[555300]", shownSessions(page(activity, NewsFragment.class)).toString());
        assertEquals("[555200, 555100]", shownSessions(page(activity, SearchFragment.class)).toString());
        // Only in-new is featured, so only 555200 appears on this page.
        assertEquals("[555200]", shownSessions(page(activity, SettingsFragment.class)).toString());
    }

    @Test
    public void firstRunDialogLeadsToTheUpdateDialogOrTheUsagePopup() throws Exception {
        server.stop();
        // The server is restarted with other start arguments for the first half of this test and
        // goes back to (0, 1) before the second launch.
        server = ReplacementServer.start(0, 2);
        // Turned on so that the launch opens the first-run PermissionDialog.
        Prefs.putBoolean("show_permeiss_dialog", true);
        MainActivity activity = launch();
        final PermissionDialog permission = (PermissionDialog) ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.permission_terms).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Confirming the dialog is expected to lead to an ActionDialog, which may open only after
        // background work, hence the wait.
        permission.findViewById(R.id.permission_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ActionDialog;
            }
        });
        // Confirming must also store false, so the dialog does not open again.
        assertFalse(Prefs.getBoolean("show_permeiss_dialog", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.mm).performClick();
        // The tapped view in the ActionDialog is expected to start a market link for this package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());

        server.stop();
        server = ReplacementServer.start(0, 1);
        // Reset to 0 so that the second launch does not repeat the first half's path.
        Prefs.putLong("is_auto_updata", 0);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is denied, so the second launch is expected to show UsagePopupDialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity again = launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UsagePopupDialog;
            }
        });
        // Once usage access is granted, the watch restarts the main screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Two seconds of looper time let the watch notice the change and start MainActivity again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent restart = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void thirdLaunchShowsTheRateDialogOnceADayUntilRated() {
        Prefs.putInt("start_app_show_rate_dialog_count", 2);
        // With the count at 2, running the application's onCreate makes this the third start, the
        // one on which the rate dialog is expected.
        RuntimeEnvironment.getApplication().onCreate();
        launch();
        assertTrue(shown(RateDialog.class));
        // Clears the dialogs already recorded as shown, so the next launch is judged on its own.
        ShadowDialog.reset();
        launch();
        // A second launch on the same day must not show the dialog again.
        assertFalse(shown(RateDialog.class));

        // Not rated: a start on a later day shows it again.
        Prefs.putString("show_rate_dialog_time", "an earlier day");
        // Any stored day other than the current one makes the next start count as a later day.
        RuntimeEnvironment.getApplication().onCreate();
        launch();
        assertTrue(shown(RateDialog.class));
    }

    @Test
    public void enableButtonHidesTheAutoRecordWarning() {
        // Auto recording starts off; the tap below must set the preference to true.
        Prefs.putBoolean("is_auto_record_enabled", false);
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fq).getVisibility());
        activity.findViewById(R.id.fr).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fq).getVisibility());
        assertTrue(Prefs.getBoolean("is_auto_record_enabled", false));
    }

    @Test
    public void passwordOverlayLocksOnResumeUntilTheRightEntry() {
        Prefs.putBoolean("password_type", true);
        Prefs.putInt("password_set_type", 1);
        // Number entry is chosen, with "2580" as the stored code.
        Prefs.putString("password_number", "2580");
        MainActivity activity = launch();
        // The overlay is added to the window manager rather than to the activity's views, so it is
        // looked for in the window manager shadow's view list.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        LockTopView lock = null;
        for (View view : windows.getViews()) {
            if (view instanceof LockTopView) {
                lock = (LockTopView) view;
            }
        }
        assertNotNull(lock);
        // Entering the stored code must remove the overlay window and set is_screen to false.
        LockInput.press(lock.findViewById(R.id.h_), "2580");
        assertFalse(windows.getViews().contains(lock));
        assertFalse(Prefs.getBoolean("is_screen", true));
    }

    @Test
    public void saveBannerPutsUnsavedRecordsIntoDriveAndTheCloudList() throws Exception {
        // Setting this to 0 makes the save banner show at launch.
        Prefs.putLong("show_save_window", 0);
        Prefs.putBoolean("is_login", true);
        Prefs.putString("existing_file_id", "account");
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fu).getVisibility());
        // A record whose recording is gone joins the cloud list but is not saved.
        new File(recordDir, "in-old.mp3").delete();
        // A tap on the banner is expected to upload every unsaved record with a readable
        // recording.
        activity.findViewById(R.id.fw).performClick();
        final File drive = new File(activity.getFilesDir(), "Drive");
        final RecordDatabaseManager records = RecordDatabaseManager.getInstance(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String cloud = HttpClient.getInstance().get("https://sync.example/cloud/data_get?CloudName=account");
                String[] files = drive.list();
                // Done means: the cloud list names in-old, Drive holds two entries (out and
                // in-new), and both of those rows have cloudType 1.
                return cloud != null && cloud.contains("in-old") && files != null && files.length == 2
                        && records.getRecordBySessionId("out").cloudType == 1 && records.getRecordBySessionId("in-new").cloudType == 1;
            }
        });
        // in-old joins the cloud list but keeps cloudType 0, because its file was deleted.
        assertEquals(0, records.getRecordBySessionId("in-old").cloudType);

        networkOff();
        Prefs.putLong("show_save_window", 0);
        // out is marked unsaved again so the banner has something to save while offline.
        RecordDatabaseManager.getInstance(activity).updateCloudType("out", 0);
        activity = launch();
        activity.findViewById(R.id.fw).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.li);
        // Offline, the banner is expected to give the custom network-failure toast.
        assertEquals("No network save failure", toast.getText().toString());
    }

    @Test
    public void rowsOpenThePlayerTheSelectionAndSaveToTheCloud() throws Exception {
        Prefs.putBoolean("is_login", true);
        Prefs.putString("existing_file_id", "account");
        MainActivity activity = launch();
        RecordListFragment all = page(activity, RecordListFragment.class);
        shownSessions(all);
        RecyclerView list = all.getView().findViewById(R.id.h4);

        // Row 1 is in-new; the player receives the whole list of three records and position 1.
        list.getChildAt(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("to_play_activity_position", -1));
        assertEquals(3, ((List<?>) player.getSerializableExtra("to_play_activity_recordbean")).size());

        new File(recordDir, "in-old.mp3").delete();
        // Row 2 is in-old, whose file was just deleted, so no activity starts and the failure
        // toast shows.
        list.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Play record failed, cannot find the record on your phone", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).performLongClick();
        assertEquals(SelectRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Two Drive files share the title but came from other recordings: one upload all the same.
        File drive = new File(activity.getFilesDir(), "Drive");
        driveEntry(drive, "out.mp3", "out-1.mp3");
        driveEntry(drive, "out.mp3", "out-2.mp3");
        // Row 0 is out, with two Drive files of the same title but other original names already
        // present.
        saveToCloud(all, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String cloud = HttpClient.getInstance().get("https://records.example/api/data_get?CloudName=account");
                return cloud != null && cloud.contains("\"out\"")
                        && RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId("out").cloudType == 1;
            }
        });
        // Three entries: the two seeded ones plus the new upload.
        assertEquals(3, drive.list().length);
    }

    @Test
    public void cloudIconSavesARecordOnlyWhenItsUploadAndTheListSucceed() throws Exception {
        Prefs.putBoolean("is_login", true);
        Prefs.putString("existing_file_id", "account");
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecordListFragment all = page(controller.get(), RecordListFragment.class);
        final File drive = new File(controller.get().getFilesDir(), "Drive");
        final RecordDatabaseManager records = RecordDatabaseManager.getInstance(AppContext.getContext());

        // Drive fails to create the file (its contents went missing): the row is offered again.
        saveToCloud(all, 0);
        // Stepping one task at a time lets the test delete the handed-out contents before Drive
        // makes a file of them.
        stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return contents(drive) != null;
            }
        });
        assertTrue(contents(drive).delete());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The icon returning to R.drawable.ki shows the row offered for saving again.
                return cloudIcon(all, 0) == R.drawable.ki;
            }
        });

        // The recording cannot be read: nothing is uploaded.
        final File unreadable = new File(recordDir, "in-new.mp3");
        unreadable.delete();
        // An empty folder with the recording's name cannot be read as a file; tearDown removes it.
        unreadable.mkdir();
        saveToCloud(all, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contents(drive) != null && cloudIcon(all, 1) == R.drawable.ki;
            }
        });

        // The cloud list cannot be fetched: the file is on Drive, the record is not saved.
        server.stop();
        saveToCloud(all, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one folder holding metadata means the upload itself went through.
                return drive.listFiles(file -> new File(file, "metadata.properties").exists()).length == 1
                        && cloudIcon(all, 0) == R.drawable.ki;
            }
        });
        assertEquals(0, records.getRecordBySessionId("out").cloudType);
        assertEquals(0, records.getRecordBySessionId("in-new").cloudType);

        // A new record and a reload while the upload runs: the record tapped is the one saved.
        server = ReplacementServer.start(0, 1);
        saveToCloud(all, 2);
        // A newer record, time 400, sorts first after the reload and moves every row down by one.
        records.saveRecord(record("newest", 0, 400, 0));
        // Pause and resume reload the list while the upload for the tapped row is still running.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String cloud = HttpClient.getInstance().get("https://records.example/api/data_get?CloudName=account");
                return cloud != null && cloud.contains("\"in-old\"") && records.getRecordBySessionId("in-old").cloudType == 1;
            }
        });
        // The save must land on in-old, the record tapped, not on whichever row now sits at that
        // position.
        assertEquals(0, records.getRecordBySessionId("newest").cloudType);
        assertEquals(0, records.getRecordBySessionId("in-new").cloudType);
    }

    @Test
    public void selectionDeletesTheCheckedRecordsAndTheirFiles() {
        SelectRecordActivity activity = Robolectric.buildActivity(SelectRecordActivity.class,
                new Intent().putExtra("code", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.select_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.select_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok).performClick();
        RecordDatabaseManager records = RecordDatabaseManager.getInstance(activity);
        assertNull(records.getRecordBySessionId("out"));
        // Deleting a record must remove its recording as well as its row.
        assertFalse(new File(recordDir, "out.mp3").exists());
        assertEquals(2, records.getRecords(-1, 0).size());
    }

    @Test
    public void searchFindsRecordsByNumberAndOpensOne() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.search_input)).setText("555200");
        RecyclerView list = activity.findViewById(R.id.search_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("in-new", ((List<RecordBean>) player.getSerializableExtra("to_play_activity_recordbean")).get(0).sessionId);
        // Opening a result must also set RESULT_OK on the search screen.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void newsTabShowsTheAdOrOfflineTheRetryButton() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling runs the work posted during start-up before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.g7).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fz).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g0).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.g0)).getChildCount());

        // The network is off here, so the next tap runs without a connection.
        networkOff();
        activity.findViewById(R.id.g3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.g0).getVisibility());

        // A failed refresh on resume shows the error view; a tap on it loads again once online.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g1).getVisibility());
        networkOn();
        activity.findViewById(R.id.g1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.g1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g0).getVisibility());
        // Switched off again so NewsActivity starts offline.
        networkOff();

        // The news page of the settings shortcut: offline it offers retry, which loads once online.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, news.findViewById(R.id.g3).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.fz).getVisibility());
        networkOn();
        news.findViewById(R.id.g3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, news.findViewById(R.id.g3).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.fz).getVisibility());
    }
}
