/*
 * Tests the notes editor, which opens with a session id and an existing note. A counter shows how
 * many characters remain. Saving writes the note to the record with that session id or, when there
 * is none, to the "notes_ssionid" preference. Backing out of a changed text asks for confirmation
 * first. While a call is off the hook, closing the editor leaves a floating icon in the window
 * manager that reopens it.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.messages.AppContext;
import com.app.messages.Prefs;
import com.app.messages.RecordDatabaseManager;
import com.app.messages.TestSupport;
import com.drabeto.callrecorder.bean.RecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    @Before
    public void setUp() throws Exception {
        // Databases are cleared before each test, so a record saved in one test cannot match a
        // session id used in another.
        TestSupport.resetDatabases();
    }

    /** Started as the player starts it: the session id and the note shown there. */
    private ActivityController<NotesActivity> start(String sessionId, String notes) {
        Intent intent = new Intent(AppContext.getContext(), NotesActivity.class);
        intent.putExtra("to_notes_ssionid", sessionId);
        intent.putExtra("to_notes_notestext", notes);
        // setup runs create, start and resume and makes the window visible, so views can be found
        // and clicked at once.
        return Robolectric.buildActivity(NotesActivity.class, intent).setup();
    }

    @Test
    public void countsCharactersAndSavesToTheRecord() {
        RecordBean bean = new RecordBean();
        bean.sessionId = "n1";
        bean.phoneNumber = "123";
        RecordDatabaseManager.getInstance(AppContext.getContext()).saveRecord(bean);

        NotesActivity activity = start("n1", "hello").get();
        TextView counter = activity.findViewById(R.id.f7);
        // "hello" has 5 characters and the counter reads 95, so the limit is 100; "call the bank"
        // has 13, leaving 87.
        assertEquals("95 characters left", counter.getText().toString());
        ((EditText) activity.findViewById(R.id.f6)).setText("call the bank");
        assertEquals("87 characters left", counter.getText().toString());

        activity.findViewById(R.id.gk).performClick();
        // The save looks up the record by session id "n1", and its notes field now holds the
        // edited text.
        assertEquals("call the bank", RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId("n1").notes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesIntoThePreferenceWithoutARecord() {
        // No record exists for "none", so the text falls back to the preference; a null starting
        // note is accepted.
        NotesActivity activity = start("none", null).get();
        ((EditText) activity.findViewById(R.id.f6)).setText("during a call");
        activity.findViewById(R.id.gk).performClick();
        assertEquals("during a call", Prefs.getString("notes_ssionid", ""));
    }

    @Test
    public void asksBeforeDiscardingAChangedText() {
        NotesActivity unchanged = start("n2", "same").get();
        // Back on an unchanged text finishes at once, without a dialog.
        unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(unchanged.isFinishing());

        NotesActivity activity = start("n2", "same").get();
        ((EditText) activity.findViewById(R.id.f6)).setText("");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The activity stays open until the dialog's confirm button is clicked.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheFloatingNoteIconWhileACallIsOn() {
        TelephonyManager telephony = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call state is the condition under which closing the editor leaves the
        // floating icon behind.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // This preference holds the note that the icon hands back as the starting text when it
        // reopens the editor.
        Prefs.putString("notes_ssionid", "kept note");
        // The icon is expected only after the activity has been taken all the way through pause,
        // stop and destroy.
        start("n3", null).pause().stop().destroy();

        android.view.WindowManager windowManager = (android.view.WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        // ShadowWindowManagerImpl records the views added straight to the window manager, which is
        // where the floating icon lives.
        java.util.List<android.view.View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(1, views.size());
        // Clicking the icon starts NotesActivity from the application context with the same
        // session id and the kept note, and removes the icon, leaving the window manager empty.
        views.get(0).performClick();
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("n3", intent.getStringExtra("to_notes_ssionid"));
        assertEquals("kept note", intent.getStringExtra("to_notes_notestext"));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
    }
}
