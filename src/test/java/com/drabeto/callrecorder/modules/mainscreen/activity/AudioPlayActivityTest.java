/*
 * Drives AudioPlayActivity under Robolectric through playback and pausing, the .cr to .amr rename,
 * favourite and notes, deletion, saving to Drive and moving through the list. setUp empties the
 * databases and reads the private static RECORD_DIR by reflection, so record files are written
 * where the activity looks for them. record() saves a RecordBean, optionally writes its file, and
 * appends the bean to the shared records list; start() passes that list and a position to the
 * activity, as the record list does. Background work is awaited by waitFor, which alternates short
 * sleeps with idling the main looper. Drive state is read back through Drive.DriveApi.query and
 * the "Drive" folder under the app's files directory.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.view.View;

import com.app.messages.AppContext;
import com.app.messages.HttpClient;
import com.app.messages.Prefs;
import com.app.messages.ReplacementServer;
import com.app.messages.RecordDatabaseManager;
import com.app.messages.TestSupport;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.modules.settings.activity.FeedBookActivity;
import com.drabeto.callrecorder.modules.settings.activity.NotesActivity;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {

    /**
     * Paths below are built by appending the session id and extension straight onto this string,
     * with no separator added.
     */
    private String recordDir;
    /**
     * The order of this list fixes the positions given to start(). JUnit builds a new test
     * instance per test, so the list starts empty each time.
     */
    private ArrayList<RecordBean> records = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Stops rows saved by an earlier test from showing up in this one's lookups.
        TestSupport.resetDatabases();
        Field field = AudioPlayActivity.class.getDeclaredField("RECORD_DIR");
        field.setAccessible(true);
        // The field is static, so get takes null in place of an instance.
        recordDir = (String) field.get(null);
        // Without the folder, the FileOutputStream in record() would throw FileNotFoundException.
        new File(recordDir).mkdirs();
        // every file the player opens is a three-second recording
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Saves a record and, when extension is given, its recording file. */
    private RecordBean record(String sessionId, String extension) throws Exception {
        RecordBean bean = new RecordBean();
        bean.sessionId = sessionId;
        // This number is the text the tests later read from the name view; for example, session
        // "q3" gives "555q3".
        bean.phoneNumber = "555" + sessionId;
        // 3000 ms agrees with the three-second length that setUp gives every media source.
        bean.recordInterval = 3000;
        RecordDatabaseManager.getInstance(AppContext.getContext()).saveRecord(bean);
        // A null extension saves only the database row, which gives a record whose file cannot be
        // found.
        if (extension != null) {
            try (FileOutputStream out = new FileOutputStream(recordDir + sessionId + extension)) {
                // The content is 20000 zero bytes and is never parsed, because the
                // ShadowMediaPlayer provider reports 3000 ms for any source.
                out.write(new byte[20000]);
            }
        }
        // The bean is appended after it is saved, so its index equals the call order. For example,
        // record q1, q2, q3 and then start(1) opens q2.
        records.add(bean);
        return bean;
    }

    /** Started as the record list starts it: the whole list and the tapped position. */
    private ActivityController<AudioPlayActivity> start(int position) {
        Intent intent = new Intent(AppContext.getContext(), AudioPlayActivity.class);
        // The cast selects the putExtra(String, Serializable) overload; ArrayList is Serializable,
        // so the whole list travels in the intent.
        intent.putExtra("to_play_activity_recordbean", (Serializable) records);
        intent.putExtra("to_play_activity_position", position);
        // setup() runs create, start, postCreate, resume and visible, so playback has already been
        // attempted when the controller is returned.
        return Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
    }

    private static MediaPlayer player(AudioPlayActivity activity) throws Exception {
        // The field is read at each call rather than cached, so the test sees whichever player the
        // field holds at that moment, for example after moving to another record.
        Field field = AudioPlayActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    /** Lets ThreadPool work and the main looper run until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms, about five seconds. The sleep gives pool threads time to
        // run, and idle then runs whatever they posted to the main thread.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop makes a timeout fail the test instead of letting it carry on
        // silently.
        assertTrue(condition.call());
    }

    /** Taps the button and confirms the dialog it opens. */
    private static void confirm(AudioPlayActivity activity, int button) {
        activity.findViewById(button).performClick();
        // This relies on the click having opened a dialog, so that the latest dialog is the one
        // holding confirm_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
    }

    /** How many Drive files carry the title, asked through the Drive API. */
    private static int driveFiles(String title) {
        // A one-element array lets the lambda write the result. It stays -1 if the callback never
        // runs, which keeps "no answer" apart from "zero matches".
        final int[] found = {-1};
        Drive.DriveApi.query(null, new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, title)).build())
                .setResultCallback(result -> found[0] = result.getMetadataBuffer().getCount());
        // Idling runs a callback that was posted to the main looper before found[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    private static File drive() {
        // This is the same folder that MainActivityTest inspects and seeds with driveEntry.
        return new File(AppContext.getContext().getFilesDir(), "Drive");
    }

    @Test
    public void playsPausesAndOffersFeedbackAtTheEnd() throws Exception {
        record("p1", ".mp3");
        AudioPlayActivity activity = start(0).get();
        MediaPlayer player = player(activity);
        // The player is expected to be playing straight after setup, with no tap needed.
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());

        // Advancing four seconds passes the 3000 ms length set in setUp, so playback completes and
        // a dialog is expected to be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(player.isPlaying());
        Dialog rateDialog = ShadowDialog.getLatestDialog();
        assertTrue(rateDialog.isShowing());
        rateDialog.findViewById(R.id.rate_cancel).performClick();
        // Cancelling that dialog is expected to start FeedBookActivity, as the next started
        // activity recorded by the shadow shows.
        assertEquals(FeedBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playsACrFileAsAmrAndRenamesItBackOnClose() throws Exception {
        record("p2", ".cr");
        ActivityController<AudioPlayActivity> controller = start(0);
        assertTrue(player(controller.get()).isPlaying());
        // While the record is open, only the .amr name exists on disk.
        assertTrue(new File(recordDir + "p2.amr").exists());
        assertFalse(new File(recordDir + "p2.cr").exists());

        // The full pause, stop and destroy sequence is run so that the file is back under .cr once
        // the activity is gone.
        controller.pause().stop().destroy();
        assertTrue(new File(recordDir + "p2.cr").exists());
        assertFalse(new File(recordDir + "p2.amr").exists());
    }

    @Test
    public void aMissingFileGivesTheFailureToast() throws Exception {
        // No file is written, so the player has nothing to open.
        record("p3", null);
        start(0);
        // getTextOfLatestToast reads a plain text toast, unlike the custom-view toasts read
        // through toastText.
        assertEquals("Play record failed, cannot find the record on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteAndNotesReachTheDatabase() throws Exception {
        record("p4", ".mp3");
        ActivityController<AudioPlayActivity> controller = start(0);
        AudioPlayActivity activity = controller.get();
        RecordDatabaseManager manager = RecordDatabaseManager.getInstance(AppContext.getContext());

        activity.findViewById(R.id.du).performClick();
        // Each check reads the row back by session id, so it sees what reached the database after
        // each tap, not the bean held in memory.
        assertEquals(1, manager.getRecordBySessionId("p4").isFeatured);
        activity.findViewById(R.id.du).performClick();
        assertEquals(0, manager.getRecordBySessionId("p4").isFeatured);

        activity.findViewById(R.id.dx).performClick();
        Intent notesIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), notesIntent.getComponent().getClassName());
        // NotesActivity is built from the exact intent the player sent, so any extras the player
        // set reach it.
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, notesIntent).setup().get();
        ((EditText) notes.findViewById(R.id.f6)).setText("ask about the invoice");
        notes.findViewById(R.id.gk).performClick();

        // The saved note is expected to appear only after the activity is paused and resumed.
        controller.pause().resume();
        assertEquals("ask about the invoice", ((TextView) activity.findViewById(R.id.dp)).getText().toString());
    }

    @Test
    public void deletesFromTheDeviceOnlyAndCloses() throws Exception {
        record("p5", ".mp3");
        AudioPlayActivity activity = start(0).get();
        activity.findViewById(R.id.dz).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.confirm_check)).setChecked(true);
        // With the check box ticked, the deletion is expected to touch the device only, without
        // any Drive step.
        dialog.findViewById(R.id.confirm_ok).performClick();

        // The deletion finishes in the background, and the activity only finishes after it, so the
        // file and row checks must wait for that.
        waitFor(activity::isFinishing);
        assertFalse(new File(recordDir + "p5.mp3").exists());
        assertNull(RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId("p5"));
    }

    @Test
    public void deletingFromDriveTooWhileOfflineDeletesOnTheDeviceAndSaysSo() throws Exception {
        // A logged-in user with the network off sends the deletion down the Drive path, with the
        // box left unticked.
        Prefs.putBoolean("is_login", true);
        MainActivityTest.networkOff();
        record("p7", ".mp3");
        AudioPlayActivity activity = start(0).get();
        activity.findViewById(R.id.dz).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

        waitFor(activity::isFinishing);
        assertFalse(new File(recordDir + "p7.mp3").exists());
        assertNull(RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId("p7"));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // The last two toasts must be, in order, the network failure and then the Drive failure.
        // Indexes size-2 and size-1 pick them, whatever toasts came before.
        assertEquals("No network save failure", toastText(toasts.get(toasts.size() - 2)));
        assertEquals("Delete failure from Google Drive", toastText(toasts.get(toasts.size() - 1)));
    }

    private static String toastText(Toast toast) {
        // These toasts carry their text in a custom view under R.id.li, so a toast without a view
        // would throw here.
        return ((TextView) toast.getView().findViewById(R.id.li)).getText().toString();
    }

    @Test
    public void savesToDriveMarksTheRowAndSyncsTheCloudList() throws Exception {
        // The server's finally block below stops it even when an assertion fails, so it cannot
        // carry over into later tests.
        ReplacementServer server = ReplacementServer.start(0, 1);
        try {
            Prefs.putBoolean("is_login", true);
            // This id is the CloudName whose list is queried at the end of the test.
            Prefs.putString("existing_file_id", "account1");
            record("p6", ".mp3");
            AudioPlayActivity activity = start(0).get();
            activity.findViewById(R.id.de).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

            // The save button going GONE is taken as the sign that the save has finished.
            waitFor(() -> activity.findViewById(R.id.de).getVisibility() == View.GONE);
            // A cloudType of 1 marks the row as saved to the cloud.
            assertEquals(1, RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId("p6").cloudType);
            final int[] found = {0};
            Drive.DriveApi.query(null, new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "p6.mp3")).build())
                    .setResultCallback(result -> found[0] = result.getMetadataBuffer().getCount());
            // The query result may arrive after a later post, so the count is awaited instead of
            // being read once.
            waitFor(() -> found[0] == 1);
            // The quoted "p6" must appear in the cloud list returned for account1; String.valueOf
            // turns a null response into the text "null", so the check keeps waiting instead of
            // throwing.
            waitFor(() -> String.valueOf(HttpClient.getInstance().get("https://records.example/app/data_get?CloudName=account1")).contains("\"p6\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedCreateOrCopyLeavesTheRecordUnsaved() throws Exception {
        Prefs.putBoolean("is_login", true);
        record("u1", ".mp3");
        // found by the player but not readable as a file
        record("u2", null);
        // A folder with the recording's name exists on disk but cannot be read as a file.
        new File(recordDir + "u2.mp3").mkdir();
        RecordDatabaseManager manager = RecordDatabaseManager.getInstance(AppContext.getContext());
        // Without the folder, list() would return null and the stepUntil check below would throw.
        drive().mkdirs();

        // the new contents go missing before they are copied, so createFile fails
        AudioPlayActivity uncreated = start(0).get();
        confirm(uncreated, R.id.de);
        // stepUntil runs one looper task at a time, so the test can act in the gap after the .tmp
        // contents appear and before they become a Drive file.
        MainActivityTest.stepUntil(() -> drive().list((dir, name) -> name.endsWith(".tmp")).length == 1);
        drive().listFiles((dir, name) -> name.endsWith(".tmp"))[0].delete();
        // The button becoming enabled again marks the end of the failed save.
        waitFor(() -> uncreated.findViewById(R.id.de).isEnabled());
        assertEquals(0, manager.getRecordBySessionId("u1").cloudType);

        // Position 1 is u2, the unreadable recording.
        AudioPlayActivity unreadable = start(1).get();
        confirm(unreadable, R.id.de);
        waitFor(() -> unreadable.findViewById(R.id.de).isEnabled());
        assertEquals(0, manager.getRecordBySessionId("u2").cloudType);
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.de).getVisibility());
        // A failed read must leave no Drive file under the recording's title.
        assertEquals(0, driveFiles("u2.mp3"));
    }

    @Test
    public void savesOnceBesideDriveFilesOfTheSameTitleAndNotAgainOnceSaved() throws Exception {
        Prefs.putBoolean("is_login", true);
        record("s1", ".mp3");
        // two Drive files titled like the recording but uploaded from other files, written as the
        // stand-in keeps them (its API gives every file its title as original name)
        MainActivityTest.driveEntry(drive(), "s1.mp3", "s1-old.mp3");
        MainActivityTest.driveEntry(drive(), "s1.mp3", "s1-older.mp3");

        AudioPlayActivity activity = start(0).get();
        confirm(activity, R.id.de);
        waitFor(() -> activity.findViewById(R.id.de).getVisibility() == View.GONE);
        // Three files: the two seeded entries plus one new upload.
        assertEquals(3, driveFiles("s1.mp3"));

        // the new file has the local name, so saving again only reports it saved
        AudioPlayActivity again = start(0).get();
        confirm(again, R.id.de);
        waitFor(() -> again.findViewById(R.id.de).getVisibility() == View.GONE);
        // Still three, so the second save finds its own earlier upload and uploads nothing.
        assertEquals(3, driveFiles("s1.mp3"));
    }

    @Test
    public void deletingFromDriveTooClosesWhenDriveHasNoMatchOrCannotBeListed() throws Exception {
        Prefs.putBoolean("is_login", true);
        record("r1", ".mp3");
        // r1 is at position 0 and r2 at position 1.
        record("r2", ".mp3");
        AudioPlayActivity nothingFound = start(0).get();
        confirm(nothingFound, R.id.dz);
        // With no Drive file matching r1, the activity is still expected to finish.
        waitFor(nothingFound::isFinishing);

        // a plain file where the Drive folder should be
        drive().delete();
        // A plain file in place of the folder makes listing Drive fail for r2.
        drive().createNewFile();
        AudioPlayActivity notListed = start(1).get();
        confirm(notListed, R.id.dz);
        waitFor(notListed::isFinishing);
        // The custom toast with text under R.id.li must have been shown at some point in this
        // test.
        assertTrue(ShadowToast.showedCustomToast("Delete failure from Google Drive", R.id.li));
    }

    @Test
    public void previousAndNextMoveThroughTheListAndStopAtTheEnds() throws Exception {
        record("q1", ".mp3");
        record("q2", ".mp3");
        record("q3", ".m4a");
        // Position 1 is q2, the middle entry, so both end views are expected to be enabled.
        AudioPlayActivity activity = start(1).get();
        TextView name = activity.findViewById(R.id.dc);
        assertTrue(activity.findViewById(R.id.dl).isEnabled());
        assertTrue(activity.findViewById(R.id.dn).isEnabled());

        activity.findViewById(R.id.dn).performClick();
        // Idling lets work posted by the switch of record run before the name is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("555q3", name.getText().toString());
        // After one tap the name reads 555q3, the last entry, and the view that was tapped is now
        // disabled.
        assertFalse(activity.findViewById(R.id.dn).isEnabled());
        assertTrue(player(activity).isPlaying());

        activity.findViewById(R.id.dl).performClick();
        activity.findViewById(R.id.dl).performClick();
        // Two taps go from q3 to q2 and then to q1, the first entry, where the tapped view becomes
        // disabled and the other one enabled again.
        assertEquals("555q1", name.getText().toString());
        assertFalse(activity.findViewById(R.id.dl).isEnabled());
        assertTrue(activity.findViewById(R.id.dn).isEnabled());
    }
}
