/*
 * Edits a note of up to 100 counted characters for a recording session, and saves it either to the
 * recording database or to a preference fallback. onCreate sets up the toolbar, binds views, fills
 * the field from the intent extras, and snapshots originalText; only then does it add listeners
 * and load the ad. The toolbar arrow and the back key both compare the current text with
 * originalText, and ask for discard confirmation when it changed. When the activity is destroyed
 * during a ringing or active call, and the notes preference is on (default true), a floating icon
 * is shown that reopens this screen.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.callrecorder.bean.RecordBean;
import com.app.messages.AdEventListener;
import com.app.messages.AdLoader;
import com.app.messages.AdObject;
import com.app.messages.BaseActivity;
import com.app.messages.ConfirmDialog;
import com.app.messages.DateUtil;
import com.app.messages.Logger;
import com.app.messages.NativeViewBinder;
import com.app.messages.NoteFloatView;
import com.app.messages.Prefs;
import com.app.messages.RecordDatabaseManager;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

public class NotesActivity extends BaseActivity {

    private EditText noteEditText;
    private TextView remainingCountText;
    private Toolbar toolbar;
    private TextView saveButton;
    /**
     * Computed as 100 minus the current length. This class does not block further input, so the
     * value goes negative if the field ever holds more than 100 characters.
     */
    private int remainingChars;
    /**
     * The text as loaded from the intent, or "" when none was passed. It is the baseline for the
     * discard check.
     */
    private String originalText;
    /**
     * Taken from the intent. When it is null or empty, saving writes to the preference fallback
     * instead of the database.
     */
    private String sessionId;
    private RelativeLayout adContainer;
    /**
     * Sets a click listener on the shared floating view and then shows it. A click opens this
     * activity in a fresh task; NEW_TASK is needed because the start goes through the base context
     * rather than an activity. The click passes the captured session id, then hides the icon.
     */
    private void showNoteFloatIcon(final String sessionId) {
        Logger.info("ywc", "ssionId:" + sessionId);
        final NoteFloatView noteFloatView = NoteFloatView.getInstance();

        noteFloatView.setClickListener(new NoteFloatView.ClickListener() {
            @Override
            public void onClick() {
                MyApp.trackEvent("call_note_icon_click",null,null);
                Intent intent = new Intent(getBaseContext(), NotesActivity.class);
                // Read at click time, so it carries the most recent fallback save. The default is
                // empty.
                String noteText = Prefs.getString("notes_ssionid", "");
                intent.putExtra("to_notes_ssionid",sessionId);
                intent.putExtra("to_notes_notestext",noteText);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                noteFloatView.hide();
            }
        });

        noteFloatView.show();
    }
    /**
     * A null or empty note leaves the field untouched. The save button is enabled in every case,
     * and originalText is taken after the field is filled, so it equals the loaded text.
     */
    private void loadIntentNote() {
        Intent intent = getIntent();
        sessionId = intent.getStringExtra("to_notes_ssionid");
        String noteText = intent.getStringExtra("to_notes_notestext");
        if(!TextUtils.isEmpty(noteText)){
            noteEditText.setText(noteText);
        }
        saveButton.setEnabled(true);
        saveButton.setTextColor(getResources().getColor(R.color.e7));
        originalText = noteEditText.getText().toString();
        remainingChars = 100 - noteEditText.getText().length();
        remainingCountText.setText(remainingChars + " " + getResources().getString(R.string.hh));
        // Resetting the text and then placing the selection at its length leaves the cursor after
        // the last character. The selection call only works when the text is a Spannable.
        noteEditText.setText(noteEditText.getText());
        if (noteEditText != null) {
            if (noteEditText.length() > 0) {
                CharSequence text = noteEditText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, noteEditText.length());
                }
            }
        }
    }
    private void bindViews() {
        noteEditText = findViewById(R.id.f6);
        remainingCountText = findViewById(R.id.f7);
        saveButton = findViewById(R.id.gk);
        adContainer = (RelativeLayout) findViewById(R.id.fi);
    }

    private void setupListeners() {
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.info("ywc", "beforeTextChanged:" + s.toString());
                Logger.info("ywc", "beforeTextChangedcount:" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info("ywc", "onTextChanged:" + s.toString());
                Logger.info("ywc", "onTextChangeddcount:" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. For example, 37 characters show "63" followed by
                // string hh.
                remainingChars = 100 - s.length();

                remainingCountText.setText(remainingChars + " " + getResources().getString(R.string.hh));
                Logger.info("ywc", "afterTextChanged:" + s.toString());
                Logger.info("ywc", "afterTextChanged:" + s.length());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String noteText = noteEditText.getText().toString();

                // Saves in one of three ways. With no session id, or with a session id that has no
                // matching database record, the text goes under the preference key notes_ssionid.
                // Only an existing record gets updateNotes plus the tracking event. All three
                // cases then hide the keyboard and finish.
                if(TextUtils.isEmpty(sessionId)){
                    Prefs.putString("notes_ssionid", noteText);
                }else{
                  RecordBean recordBean =  RecordDatabaseManager.getInstance(getBaseContext()).getRecordBySessionId(sessionId);
                    Logger.info("ywc", "recordBySessionId:" + recordBean);
                    if(recordBean==null){
                        Prefs.putString("notes_ssionid", noteText);
                    }else {
                        RecordDatabaseManager.getInstance(getBaseContext()).updateNotes(sessionId,noteText);
                        MyApp.trackEvent("Recording_Detail_Mark",null,null);
                    }
                }
                hideKeyboardAndFinish();
            }
        });
    }

    /**
     * Confirming dismisses the dialog and finishes without saving anything. The dialog size comes
     * from dimens g and f.
     */
    private void showDiscardDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getResources().getString(R.string.fb));

        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.g), (int) getResources().getDimension(R.dimen.f));
        confirmDialog.show();
    }

    private void hideKeyboardAndFinish() {
        // The keyboard is dismissed using the edit field's window token before finishing, so it
        // does not stay on screen after the activity closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
        finish();
    }

    private boolean isOnCall() {
        TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Both an incoming ring and an active call count.
        return TelephonyManager.CALL_STATE_OFFHOOK == telManager.getCallState() || TelephonyManager.CALL_STATE_RINGING == telManager.getCallState();
    }

    /**
     * Requests a native ad for the "call_note" placement, sized to the screen width minus 30 by
     * 250, in adContainer. bindViews must already have run.
     */
    private void loadAds() {
        Logger.info("ywc", "initAds");
        AdLoader.getInstance(this).load(NotesActivity.this, new AdLoader.Options.Builder(NotesActivity.this, "call_note")
                .setContainer(adContainer)
                .setSize(DateUtil.getScreenWidth() - 30, 250)
                .setViewBinder(new NativeViewBinder(NotesActivity.this)
                        .setLayoutRes(R.layout.c_)
                        .setTitleId(R.id.ow)
                        .setBodyId(R.id.jj)
                        .setCallToActionId(R.id.ox)
                        .setIconId(R.id.jh)
                        .setMediaId(R.id.ot)
                        .setAdChoicesId(R.id.os)
                        .setPriceId(R.id.jc)
                        .setStoreId(R.id.jd)
                        .setRatingId(R.id.je))
                .build(), new AdEventListener<AdObject>() {
            @Override
            public void onLoaded(AdObject adObject) {
                Logger.info("init onLoaded");
            }

            @Override
            public void onFailed(AdObject adObject, int code, String message, Object state) {
                super.onFailed(adObject, code, message, state);
            }

            @Override
            public void onClicked(AdObject adObject) {
                Logger.info("init onClicked");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.fa));
        toolbar.setTitleTextAppearance(this, R.style.jv);
        toolbar.setNavigationIcon(R.drawable.fm);
        setSupportActionBar(toolbar);

        // Asks before leaving in three cases: text typed into an empty note, a note cleared, or a
        // note changed. For example, "" to "x" shows the dialog, while "a" to "a" or "" to "" just
        // finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteEditText.getText().toString();
                if (TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(noteText)) {
                    showDiscardDialog();
                    return;
                }else if(!TextUtils.isEmpty(originalText) && TextUtils.isEmpty(noteText)) {
                    showDiscardDialog();
                    return;
                }else if(!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(noteText) && !originalText.equals(noteText)){
                    showDiscardDialog();
                    return;
                }
                finish();
            }
        });

        bindViews();

        loadIntentNote();

        setupListeners();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after save or discard, so leaving this screen during a call brings the
        // floating icon back with the current session id.
        if(Prefs.getBoolean("is_notes_type",true)&&isOnCall())showNoteFloatIcon(sessionId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same discard check as the toolbar arrow. Every branch returns true, so the
        // default back handling never runs; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String noteText = noteEditText.getText().toString();
            if (TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(noteText)) {
                showDiscardDialog();
                return true;
            }else if(!TextUtils.isEmpty(originalText) && TextUtils.isEmpty(noteText)) {
                showDiscardDialog();
                return true;
            }else if(!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(noteText) && !originalText.equals(noteText)){
                showDiscardDialog();
                return true;
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
