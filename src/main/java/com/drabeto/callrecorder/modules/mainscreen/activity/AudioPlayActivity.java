/*
 * Plays one call recording from a list passed in the intent and lets the user step to its
 * neighbours, mark it as a favourite, edit its note, call back, share it, delete it, and back it
 * up to Google Drive. onCreate reads the list and the position, loadRecord copies the chosen
 * RecordBean into fields, updateViews paints them, and playRecord prepares the single MediaPlayer,
 * whose onPrepared listener starts playback and the 100 ms progressUpdater loop on handler.
 * Deletion, the Drive upload and the cloud record-list post run on ThreadPool and report back
 * through handler codes 0 to 3. Recordings live in RECORD_DIR, named by session id; a .cr file is
 * renamed to .amr when it is looked up and renamed back when the record is left, unless the
 * is_open_enhance preference is set.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.callrecorder.bean.CloudBean;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.modules.settings.activity.CloudAccoutActivity;
import com.drabeto.callrecorder.modules.settings.activity.FeedBookActivity;
import com.drabeto.callrecorder.modules.settings.activity.NotesActivity;
import com.app.messages.BaseActivity;
import com.app.messages.RecordsChangedEvent;
import com.app.messages.RecordDatabaseManager;
import com.app.messages.CallBackDialog;
import com.app.messages.RateDialog;
import com.app.messages.ConfirmDialog;
import com.app.messages.AppContext;
import com.app.messages.Logger;
import com.app.messages.HttpClient;
import com.app.messages.Prefs;
import com.app.messages.ThreadPool;
import com.app.messages.NetworkUtil;
import com.app.messages.LoadedAd;
import com.app.messages.AdLoadListener;
import com.app.messages.EmbeddedAd;
import com.app.messages.AdManager;
import com.app.messages.FullScreenAd;
import com.app.messages.NativeAdViewBinder;
import com.app.messages.DateUtil;
import org.greenrobot.eventbus.EventBus;
import com.app.messages.DrawableHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

public class AudioPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Base folder on external storage; every lookup appends sessionId and one of five extensions,
     * so a session's file is found by its name alone.
     */
    private static final String RECORD_DIR = Environment.getExternalStorageDirectory() + "/cr_automatic_recorder/";
    /**
     * Created during construction on the main thread, so it runs its messages on the UI thread;
     * background work sends codes here instead of touching views, and progressUpdater is also
     * posted to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 means the Drive save failed: the icon is re-enabled and cloudType drops back
            // to 0, so a later tap on the icon offers the save dialog again.
            if (msg.what == 0) {
                // The icon fields stay null until bindViews and onCreate have run, so a message
                // arriving earlier skips the icon update but still posts the event.
                if (saveIcon != null && cloudOffIcon != null) {
                    saveIcon.setEnabled(true);
                    cloudType = 0;
                    saveIcon.setImageDrawable(cloudOffIcon);
                }
                EventBus.getDefault().post(new RecordsChangedEvent());
            } else if (msg.what == 1) {
                if (saveIcon != null) {
                    saveIcon.setEnabled(true);
                    saveIcon.setVisibility(View.GONE);
                    // With cloudType 1, updateViews keeps the icon hidden for this record, and the
                    // click handler would only answer "Saved".
                    cloudType = 1;
                }
                EventBus.getDefault().post(new RecordsChangedEvent());
            } else if (msg.what == 2) {
                EventBus.getDefault().post(new RecordsChangedEvent());
                finish();
            } else if (msg.what == 3) {
                showToast("Delete failure from Google Drive");
                EventBus.getDefault().post(new RecordsChangedEvent());
                finish();
            }
        }
    };
    private TextView nameText;
    private TextView durationText;
    private TextView dateText;
    private SeekBar progressBar;
    private ImageView typeIcon;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageButton playButton;
    private RelativeLayout callBackLayout;
    private RelativeLayout deleteLayout;
    private ImageView favoriteButton;
    private ImageView saveIcon;
    private TextView notesText;
    private ImageView backgroundImage;
    /**
     * Replaced in onCreate by the list from the intent; the favourite toggle writes back into its
     * elements, so moving away and back keeps the new state.
     */
    private List<RecordBean> recordBeans = new ArrayList<>();
    /**
     * Index into recordBeans of the record on screen; showRecordAt changes it, and updateViews
     * uses it to enable or disable the previous and next buttons.
     */
    private int position;
    private ImageView previousButton, nextButton;
    /**
     * Reads the player's duration and position, writes both time labels, sets the seek bar from
     * NetworkUtil.getProgressPercentage on a 0 to 100 scale (see onPrepared), then posts itself
     * again.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentPosition = mediaPlayer.getCurrentPosition();

            totalTimeText.setText(NetworkUtil.milliSecondsToTimer(totalDuration));
            currentTimeText.setText(NetworkUtil.milliSecondsToTimer(currentPosition));

            Logger.info("trj", "mTotalRecordDuration:" + totalTimeText);
            Logger.info("trj", "mCurrentRecordDuration:" + currentTimeText);
            int progress = NetworkUtil.getProgressPercentage(currentPosition, totalDuration);
            Logger.info("trj", "progress:" + progress);
            progressBar.setProgress(progress);

            // Reposting makes this a loop that only removeCallbacks ends: onStartTrackingTouch,
            // onStopTrackingTouch, onCompletion, showRecordAt and onDestroy do so.
            handler.postDelayed(this, 100);
        }
    };
    private RelativeLayout adContainer;
    private LinearLayout chargeLayout;
    private LinearLayout cleanLayout;
    private TextView chargeText;
    private TextView cleanText;
    private ScrollView scrollView;
    private RelativeLayout shareLayout;
    private RelativeLayout notesLayout;
    private Toolbar toolbar;
    private RelativeLayout fullAdContainer;
    /**
     * Reset to false by updateViews for each record; onKeyDown shows the full-screen ad only while
     * it is false.
     */
    private boolean adShown;
    /**
     * True once the open counter reached 7 and loadFullAd was requested; the back key and the
     * toolbar arrow then show fullScreenAd before leaving.
     */
    private boolean adReady;
    /**
     * Stays null until loadFullAd's onLoaded runs, so leaving before the ad arrives just finishes
     * the screen.
     */
    private FullScreenAd fullScreenAd;

    /**
     * These drawables are loaded once in onCreate and reused for every record shown.
     */
    private Drawable playIcon;
    private Drawable pauseIcon;
    private Drawable favoriteOnIcon;
    private Drawable favoriteOffIcon;
    private Drawable incomingTypeIcon;
    private Drawable outgoingTypeIcon;
    private Drawable cloudOffIcon;
    private Drawable uploadingIcon;

    private MediaPlayer mediaPlayer;
    /**
     * Built in onCreate with the Drive file scope; uploadToDrive and deleteFromDrive call
     * connect(), and onDestroy disconnects. Its connection callbacks in this class do nothing.
     */
    private GoogleApiClient driveClient;
    /**
     * Set by uploadToDrive just before the Drive query and read again inside that query's
     * callback.
     */
    private File recordFile;
    /**
     * Key shared by the file names in RECORD_DIR, the database rows, the Drive file titles and the
     * notes screen.
     */
    private String sessionId;
    /**
     * 0 or 1, mirrored in the database and in recordBeans by the favourite toggle.
     */
    private int featured;
    /**
     * Length of the recording in milliseconds, shown as both the duration and the total time until
     * the player reports its own duration.
     */
    private long recordInterval;
    private long recordTime;
    private String phoneNumber;
    private String contactName;
    /**
     * 1 selects the incoming icon; any other value shows the outgoing one.
     */
    private int recordType;
    /**
     * Values used here: 0 not saved, 1 saved, 3 upload in progress (set by confirmSaveToDrive
     * until handler code 0 or 1 replaces it).
     */
    private int cloudType;
    private Gson gson;
    /**
     * English locale and a 24-hour pattern, so the shown date does not follow the device language.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Receives the result of creating the file in the Drive root: success sends code 1, marks the
     * database row cloudType 1 and starts the record list upload; failure sends code 0.
     */
    private ResultCallback<DriveFolder.DriveFileResult> driveFileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            // Either branch reports to handler; on success the record is also added to the cloud
            // record list through uploadToCloud, which sends code 1 a second time.
            if (result.getStatus().isSuccess()) {
                handler.sendEmptyMessage(1);
                Logger.info("jrt", "getDriveId:" + result.getDriveFile().getDriveId());
                // The row is updated before uploadToCloud runs because that method reads this row
                // by sessionId and posts it, so the posted record carries cloudType 1.
                RecordDatabaseManager.getInstance(AppContext.getContext()).updateCloudType(sessionId, 1);
                uploadToCloud();
            } else {
                Logger.info("jrt", "上传失败");
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Opens this app's store page through the market: scheme; any exception, such as no app
     * handling that scheme, is swallowed so the rate dialog's OK button cannot crash the screen.
     */
    private void openMarketPage() {
        try {
            String packageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // Needed because the rate dialog may call this while the activity is ending.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses findRecordFileForShare so that sharing never renames a .cr file. Nothing happens when no
     * recording is found.
     */
    private void shareRecord() {
        File file = findRecordFileForShare();
        Logger.info("jrt", "files:" + file);
        // Returns silently when no file exists, so the user gets no feedback in that case.
        if (file != null && file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("audio/*");
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Finds the playable file for the current sessionId by trying mp3, amr, cr, 3gp and m4a in
     * that order; the first existing one wins, so when both abc.mp3 and abc.amr exist, abc.mp3 is
     * returned. Returns null when none exists. Every caller (playback, seek, delete, Drive upload)
     * therefore also triggers the .cr rename below.
     */
    private File findRecordFile() {
        File amrFile = new File(RECORD_DIR + sessionId + ".amr");
        File crFile = new File(RECORD_DIR + sessionId + ".cr");
        File mp3File = new File(RECORD_DIR + sessionId + ".mp3");
        File gppFile = new File(RECORD_DIR + sessionId + ".3gp");
        File m4aFile = new File(RECORD_DIR + sessionId + ".m4a");
        File file = null;

        if (mp3File.exists()) {
            // 首先检查mp3文件是否存在
            file = mp3File;
        } else if (amrFile.exists()) {
            // 然后检查amr文件是否存在
            file = amrFile;
        } else if (crFile.exists()) {
            // A .cr file is renamed to .amr and the .amr File is returned, so the player, the
            // Drive upload and the delete all see the .amr name; showRecordAt and onDestroy rename
            // it back unless is_open_enhance is true.
            crFile.renameTo(amrFile);
            file = amrFile;
        } else if (gppFile.exists()) {
            file = gppFile;
        } else if (m4aFile.exists()) {
            file = m4aFile;
        }
        return file;
    }

    /**
     * Same order of lookups as findRecordFile, but a .cr file is returned under its own name and
     * nothing on disk changes. Returns null when none of the five names exists.
     */
    private File findRecordFileForShare() {
        File amrFile = new File(RECORD_DIR + sessionId + ".amr");
        File crFile = new File(RECORD_DIR + sessionId + ".cr");
        File mp3File = new File(RECORD_DIR + sessionId + ".mp3");
        File gppFile = new File(RECORD_DIR + sessionId + ".3gp");
        File m4aFile = new File(RECORD_DIR + sessionId + ".m4a");
        File file = null;

        if (mp3File.exists()) {
            // 首先检查mp3文件是否存在
            file = mp3File;
        } else if (amrFile.exists()) {
            // 然后检查amr文件是否存在
            file = amrFile;
        } else if (crFile.exists()) {
            file = crFile;
        } else if (gppFile.exists()) {
            file = gppFile;
        } else if (m4aFile.exists()) {
            file = m4aFile;
        }
        return file;
    }

    /**
     * Only copies the record's fields; views, notes and playback stay stale until the caller runs
     * updateViews, refreshNotes and playRecord, as showRecordAt does.
     */
    private void loadRecord(RecordBean recordBean) {
        Logger.info("jrt", "position:" + position);
        sessionId = recordBean.sessionId;
        Logger.info("jrt", "mSessionId:" + sessionId);
        recordInterval = recordBean.recordInterval;
        recordTime = recordBean.recordTime;
        phoneNumber = recordBean.phoneNumber;
        contactName = recordBean.contactName;
        featured = recordBean.isFeatured;
        recordType = recordBean.recordType;
        cloudType = recordBean.cloudType;
    }

    @SuppressLint("InflateParams")
    private void showToast(String msg) {
        View inflate = View.inflate(this, R.layout.ba, null);
        TextView textView = (TextView) inflate.findViewById(R.id.li);
        textView.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(inflate);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /**
     * fromDrive is true when the dialog's "Only from the device" box is left unchecked. Both paths
     * run on ThreadPool and end the screen through handler codes 2 or 3.
     */
    private void deleteRecord(final boolean fromDrive) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (fromDrive) {
                    deleteFromDrive();
                } else {
                    // The file is removed before the row, and code 2 is sent without checking
                    // either result.
                    deleteLocalFile(sessionId);
                    RecordDatabaseManager.getInstance(AppContext.getContext()).deleteRecordBySessionId(sessionId);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * The argument only guards against an empty id; the file actually deleted is whatever
     * findRecordFile resolves from the sessionId field, so a .cr recording is first renamed to
     * .amr and then deleted. The logged path always shows the .amr name, whichever file exists.
     */
    private void deleteLocalFile(String sessionIds) {
        if (!TextUtils.isEmpty(sessionIds)) {
            try {
                Logger.info("jrt", RECORD_DIR + sessionIds + ".amr");
                File file = findRecordFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called once from onCreate after bindViews; the listeners read sessionId, position and the
     * other fields when clicked, so they follow the record that showRecordAt switched to.
     */
    private void setClickListeners() {
        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the session id and the note text now on screen; when the notes screen
                // closes, onResume calls refreshNotes, which reloads the note from the database.
                Intent intent = new Intent(AppContext.getContext(), NotesActivity.class);
                intent.putExtra("to_notes_ssionid", sessionId);
                intent.putExtra("to_notes_notestext", notesText.getText());
                startActivity(intent);
            }
        });

        // The note text itself opens the same screen as the notes row.
        notesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.getContext(), NotesActivity.class);
                intent.putExtra("to_notes_ssionid", sessionId);
                intent.putExtra("to_notes_notestext", notesText.getText());
                startActivity(intent);
            }
        });

        // A tap while playing pauses and keeps the position; a tap while paused resumes with
        // start() only if the recording file still exists, otherwise it shows the failure toast.
        // Exceptions from the player are caught and only printed.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            Logger.info("fuck1");
                            mediaPlayer.pause();
                            playButton.setImageDrawable(playIcon);
                        }
                    } else {
                        if (mediaPlayer != null) {
                            File file = findRecordFile();
                            // Looking the file up again means a recording removed while paused is
                            // reported instead of resumed.
                            if (file != null && file.exists()) {
                                mediaPlayer.start();
                                startProgressUpdates();
                                playButton.setImageDrawable(pauseIcon);
                            } else {
                                showPlayFailure();
                            }
                        } else {
                            Logger.info("fuck3");
                            playRecord();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.trackEvent("Recording_Detail_Favorite_Click", null, null);
                // Flips 0 and 1 in the icon, the database, the field and the list element
                // together; the list write matters because loadRecord reads isFeatured from
                // recordBeans when the user steps back to this record.
                if (featured == 0) {
                    favoriteButton.setImageDrawable(favoriteOnIcon);
                    RecordDatabaseManager.getInstance(AppContext.getContext()).updateFeatured(sessionId, 1);
                    featured = 1;
                    recordBeans.get(position).isFeatured = 1;
                } else {
                    favoriteButton.setImageDrawable(favoriteOffIcon);
                    RecordDatabaseManager.getInstance(AppContext.getContext()).updateFeatured(sessionId, 0);
                    featured = 0;
                    recordBeans.get(position).isFeatured = 0;
                }

                // Lets other screens listening for this event reload their record lists.
                EventBus.getDefault().post(new RecordsChangedEvent());
            }
        });

        // Offline shows a failure toast; a saved record (cloudType 1) only shows "Saved";
        // otherwise the confirm dialog opens. While an upload runs the icon is disabled, so this
        // handler does not fire then.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (!isConnected) {
                    showToast("No network save failure");
                } else {
                    if (cloudType == 1) {
                        showToast("Saved");
                    } else {
                        confirmSaveToDrive();
                    }
                }
            }
        });

        cleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.trackEvent("Recording_Detail_Clean_Click", null, null);
                // Hides the banner and shows the matching string resource as a short toast; no
                // other action runs.
                cleanLayout.setVisibility(View.GONE);
                showMessage(getResources().getString(R.string.c5));
            }
        });

        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.trackEvent("Recording_Detail_Charge_Click", null, null);
                chargeLayout.setVisibility(View.GONE);
                showMessage(getResources().getString(R.string.c0));
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord();
            }
        });

        // updateViews disables previous at the first record and next at the last one.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record switch started here also counts as a screen opening for the full-screen
                // ad counter, because showRecordAt calls updateViews.
                showRecordAt(position - 1);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordAt(position + 1);
            }
        });
    }

    /**
     * Leaves the current record (its .cr name is restored as onDestroy does) and plays the one at
     * newPosition in recordBeans.
     */
    private void showRecordAt(int newPosition) {
        // The progress loop stops first so it no longer writes the old record's times; stop()
        // leaves the player stopped, and playRecord's reset() makes it usable for the next file.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Any .amr file of the old session is renamed to .cr, whether or not it started as .cr;
        // findRecordFile renames it back the next time that record is looked up.
        if (!Prefs.getBoolean("is_open_enhance", false)) {
            File amr = new File(RECORD_DIR + sessionId + ".amr");
            if (amr.exists()) {
                amr.renameTo(new File(RECORD_DIR + sessionId + ".cr"));
            }
        }
        position = newPosition;
        loadRecord(recordBeans.get(position));
        updateViews();
        refreshNotes();
        // Notes are refreshed before playback, and refreshNotes finishes the screen if the new
        // record's row no longer exists.
        playRecord();
    }

    /**
     * Must run before updateViews and setClickListeners, which dereference every view set here.
     */
    private void bindViews() {
        nameText = (TextView) findViewById(R.id.dc);
        durationText = (TextView) findViewById(R.id.df);
        dateText = (TextView) findViewById(R.id.dd);
        progressBar = (SeekBar) findViewById(R.id.dk);
        typeIcon = (ImageView) findViewById(R.id.db);
        currentTimeText = (TextView) findViewById(R.id.di);
        totalTimeText = (TextView) findViewById(R.id.dj);
        playButton = (ImageButton) findViewById(R.id.play);
        callBackLayout = (RelativeLayout) findViewById(R.id.dr);
        deleteLayout = (RelativeLayout) findViewById(R.id.dz);
        favoriteButton = (ImageView) findViewById(R.id.du);
        saveIcon = (ImageView) findViewById(R.id.de);
        notesText = (TextView) findViewById(R.id.dp);
        backgroundImage = (ImageView) findViewById(R.id.ac);
        previousButton = (ImageView) findViewById(R.id.dl);
        nextButton = (ImageView) findViewById(R.id.dn);
        adContainer = (RelativeLayout) findViewById(R.id.e1);
        chargeLayout = (LinearLayout) findViewById(R.id.e2);
        cleanLayout = (LinearLayout) findViewById(R.id.e5);
        chargeText = (TextView) findViewById(R.id.e4);
        cleanText = (TextView) findViewById(R.id.e7);
        scrollView = (ScrollView) findViewById(R.id.a1);
        // Keeps the scroll view from taking focus when the screen opens.
        scrollView.setFocusable(false);

        // The native ad container starts hidden.
        adContainer.setVisibility(View.GONE);

        shareLayout = (RelativeLayout) findViewById(R.id.dv);
        notesLayout = (RelativeLayout) findViewById(R.id.dx);
        fullAdContainer = (RelativeLayout) findViewById(R.id.e8);
    }

    private void showCallDialog() {
        // Checking isFinishing avoids showing a dialog on an activity that is closing.
        if (!isFinishing()) {
            final CallBackDialog callDialog = new CallBackDialog(this);
            // Sized 300 by 180 dp, converted to pixels for this device.
            callDialog.getWindow().setLayout(NetworkUtil.dpToPx(AppContext.getContext(), 300.0F), NetworkUtil.dpToPx(AppContext.getContext(), 180.0F));
            callDialog.show();
            callDialog.setOnConfirmListener(new CallBackDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    MyApp.trackEvent("Recording_Detail_Call_Back_Click", null, null);
                    // The call-back event is tracked only after the user confirms.
                    callNumber();
                }
            });
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which needs the
     * CALL_PHONE permission; the screen then finishes, so onDestroy stops playback and restores
     * the .cr name.
     */
    private void callNumber() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
        finish();
    }

    private void showDeleteDialog() {
        if (!isFinishing()) {
            final ConfirmDialog deleteDialog = new ConfirmDialog(this);
            deleteDialog.setCheckBoxVisible(true);
            deleteDialog.setMessage("Delete selected recordings from Google Drive and from the device");
            deleteDialog.setCheckBoxText("Only from the device");
            deleteDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box means the device only; unchecked also removes the Drive
                    // copies.
                    if (deleteDialog.isChecked()) {
                        deleteRecord(false);
                    } else {
                        deleteRecord(true);
                    }
                    MyApp.trackEvent("Recording_Detail_Delete_Click", null, null);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            deleteDialog.show();
        }
    }

    /**
     * Runs on ThreadPool: fetches the cloud record list stored under the saved existing_file_id
     * name, appends this session's database row, posts the combined list back as JSON, then sends
     * code 1. The row is appended without checking the fetched list, so a record saved twice
     * appears twice. Nothing is sent when gson is null or the row is missing, and network or parse
     * exceptions are only printed, so no code 0 follows them.
     */
    private void uploadToCloud() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cloudName = Prefs.getString("existing_file_id", "");
                    String httpResult = HttpClient.getInstance().get("https://records.example/app/data_get?CloudName=" + cloudName);
                    if (gson != null) {
                        List<RecordBean> upBeanList = new ArrayList<>();
                        // Gson returns null for an empty body, and a null cloudBean or a null
                        // record list then throws inside the try, which ends this upload silently.
                        CloudBean cloudBean = gson.fromJson(httpResult, CloudBean.class);
                        Logger.info("signcloud2", "cloudBean:" + cloudBean.toString());
                        List<RecordBean> cloudRecords = cloudBean.recordBeanList;
                        RecordBean recordBean = RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordBySessionId(sessionId);
                        if (recordBean != null) {
                            upBeanList.addAll(cloudRecords);
                            upBeanList.add(recordBean);
                            if (upBeanList != null) {
                                CloudBean uploadCloudBean = new CloudBean();
                                // The same existing_file_id value used for the fetch names the
                                // list that is posted back.
                                uploadCloudBean.CloudName = Prefs.getString("existing_file_id", "");
                                uploadCloudBean.recordBeanList = upBeanList;
                                String jsonString = gson.toJson(uploadCloudBean);
                                if (!TextUtils.isEmpty(jsonString)) {
                                    HttpClient.getInstance().post("https://records.example/app/data_report", jsonString);
                                }
                            }
                            handler.sendEmptyMessage(1);
                            Logger.info("signcloud2", "post:" + httpResult);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Paints every widget from the fields loadRecord set and runs for each record shown, whether
     * from onCreate or from showRecordAt. It also counts screen openings in the
     * open_audio_play_size preference.
     */
    private void updateViews() {
        adShown = false;

        chargeLayout.setVisibility(View.GONE);
        cleanLayout.setVisibility(View.GONE);
        fullAdContainer.setVisibility(View.GONE);

        // Saved records hide the save icon; for others the drawable is reset to the cloud-off
        // icon.
        if (cloudType == 1) {
            saveIcon.setVisibility(View.GONE);
        } else {
            saveIcon.setImageDrawable(cloudOffIcon);
        }

        if (featured == 0) {
            favoriteButton.setImageDrawable(favoriteOffIcon);
        } else {
            favoriteButton.setImageDrawable(favoriteOnIcon);
        }

        // TextUtils.isEmpty treats null and "" alike, so a record without a contact name shows the
        // phone number.
        if (!TextUtils.isEmpty(contactName)) {
            nameText.setText(contactName);
        } else {
            nameText.setText(phoneNumber);
        }

        Logger.info("lml", "drivesTimes:" + recordTime);
        // recordTime is epoch milliseconds, formatted in the device's time zone.
        dateText.setText(dateFormat.format(new Date(recordTime)));

        // The tint and the listener are applied again on every record switch; the listener is this
        // activity, so seek handling lives in onStartTrackingTouch and onStopTrackingTouch.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.ax), PorterDuff.Mode.SRC_IN);
        progressBar.getThumb().setColorFilter(getResources().getColor(R.color.ax), PorterDuff.Mode.SRC_IN);
        progressBar.setOnSeekBarChangeListener(this);

        if (recordType == 1) {
            typeIcon.setImageDrawable(incomingTypeIcon);
        } else {
            typeIcon.setImageDrawable(outgoingTypeIcon);
        }
        Logger.info("drivesTimes", "Utils.milliSecondsToTimer(mRecordInterval):" + NetworkUtil.milliSecondsToTimer(recordInterval));
        // These labels start from the stored interval; once playback runs, progressUpdater
        // overwrites the total with the player's own duration.
        totalTimeText.setText(NetworkUtil.milliSecondsToTimer(recordInterval));
        durationText.setText(NetworkUtil.milliSecondsToTimer(recordInterval));

        // Position 0 disables previous and position size - 1 disables next, so a one-record list
        // disables both; this keeps showRecordAt within the list.
        if (position <= 0) {
            previousButton.setEnabled(false);
            previousButton.setBackground(getResources().getDrawable(R.drawable.gz));
        } else {
            previousButton.setEnabled(true);
            previousButton.setBackground(getResources().getDrawable(R.drawable.gy));
        }

        if (position >= recordBeans.size() - 1) {
            nextButton.setEnabled(false);
            nextButton.setBackground(getResources().getDrawable(R.drawable.hh));
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.hg));
        }

        // the full-screen ad is loaded once this screen has been opened seven times
        int openCount = Prefs.getInt("open_audio_play_size", 0);
        Logger.info("jrtAds", "anInt:" + openCount);
        if (openCount >= 7) {
            loadFullAd();
            adReady = true;
        } else {
            openCount = openCount + 1;
            Prefs.putInt("open_audio_play_size", openCount);
            adReady = false;
        }
    }

    /**
     * Requests a native ad for the record_detail slot, sized to the screen width minus 16 dp by
     * 250 dp, bound to the listed view ids; the callbacks only log.
     */
    private void initAds() {
        Logger.info("jrt", "initAds");
        AdManager.getInstance(this).loadAd(this, new AdManager.AdConfig.Builder(this, "record_detail").setContainer(adContainer).setShowInContainer(true).setSize(DateUtil.getScreenWidthDp() - 16, 250).setViewBinder(new NativeAdViewBinder(this)
                .setLayoutId(R.layout.c_)
                .setIconId(R.id.ow)
                .setTitleId(R.id.jj)
                .setBodyId(R.id.ox)
                .setCallToActionId(R.id.jh)
                .setImageId(R.id.ot)
                .setMediaId(R.id.os)
                .setRatingId(R.id.jc)
                .setAdChoicesId(R.id.jd)
                .setSponsoredId(R.id.je)).build(), new AdLoadListener<LoadedAd>() {
            @Override
            public void onLoaded(LoadedAd loadedAd) {
                Logger.info("init onLoaded");
            }

            @Override
            public void onClicked(LoadedAd loadedAd) {
                Logger.info("init onClicked");
            }

            @Override
            public void onError(LoadedAd loadedAd, int err, String msg, Object ext) {
                super.onError(loadedAd, err, msg, ext);
            }
        });
    }

    /**
     * Without a stored login the account screen opens and nothing uploads. With one, cloudType
     * becomes 3 and the icon is disabled with the uploading drawable until handler code 0 or 1
     * arrives. The dialog is dismissed in every case.
     */
    private void confirmSaveToDrive() {
        final ConfirmDialog saveDialog = new ConfirmDialog(this);
        saveDialog.setCheckBoxVisible(false);
        saveDialog.setMessage("Save to Google Drive now?");
        saveDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getBoolean("is_login", false)) {
                    openLogin();
                } else {
                    if (driveClient != null) {
                        // If driveClient were null the dialog would close with no state change and
                        // no upload.
                        cloudType = 3;
                        saveIcon.setEnabled(false);
                        saveIcon.setImageDrawable(uploadingIcon);
                        // The upload starts on a ThreadPool thread, and its results come back
                        // through handler.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                uploadToDrive();
                            }
                        });
                    }
                }
                saveDialog.dismiss();
            }
        });
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, NetworkUtil.dpToPx(this, 230.0F));
        saveDialog.show();

    }

    private void openLogin() {
        Intent intent = new Intent(this, CloudAccoutActivity.class);
        startActivity(intent);
    }

    /**
     * Runs on a ThreadPool thread. Sends code 0 when there is no session id or no local file.
     * Otherwise it queries Drive for files titled with the local file name. If one of them has the
     * local name as its original file name it reports code 1 once; otherwise one upload starts
     * through DriveUploadCallback.
     */
    private void uploadToDrive() {
        try {
            if (sessionId == null) {
                handler.sendEmptyMessage(0);
            } else {
                // The lookup renames a .cr file first. Example: abc.cr becomes abc.amr, so Drive
                // is queried for the title abc.amr, and that is also the title the upload gives
                // the file.
                recordFile = findRecordFile();
                if (recordFile != null && recordFile.exists()) {
                    Logger.info("jrt", "Googlefile");
                    if (recordFile == null) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Logger.info("jrt", "RecordDatabaseManager");
                        driveClient.connect();
                        // The query matches only the exact title of the local file, so copies of
                        // the same session under another extension are not counted as saved.
                        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.TITLE, recordFile.getName()))).build();
                        Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                            @Override
                            public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                                if (!metadataBufferResult.getStatus().isSuccess()) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    if (recordFile != null && driveClient != null) {
                                        int count = metadataBufferResult.getMetadataBuffer().getCount();
                                        boolean saved = false;
                                        // Every match is scanned without stopping early; one
                                        // matching original file name is enough to skip the
                                        // upload.
                                        for (int i = 0; i < count; i++) {
                                            String name = metadataBufferResult.getMetadataBuffer().get(i).getOriginalFilename();
                                            Logger.info("jrt", "isTrashed" + metadataBufferResult.getMetadataBuffer().get(i).isTrashed());
                                            Logger.info("jrt", "isTrashable" + metadataBufferResult.getMetadataBuffer().get(i).isTrashable());
                                            if (recordFile.getName().equals(name)) {
                                                saved = true;
                                            }
                                            Logger.info("jrt", "name:" + name);
                                        }
                                        if (!saved) {
                                            Logger.info("jrt", "name:" + recordFile.getName());
                                            // No match starts one upload: new empty Drive contents
                                            // are requested, and DriveUploadCallback copies the
                                            // file into them.
                                            Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new DriveUploadCallback(recordFile));
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                        Logger.info("jrt", "isSuccess:" + metadataBufferResult.getStatus().isSuccess());
                                        Logger.info("jrt", "metadataBufferResult:" + metadataBufferResult.getMetadataBuffer().getCount());
                                        // The metadata buffer is released after its last use on
                                        // this path.
                                        metadataBufferResult.getMetadataBuffer().release();
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPlayFailure() {
        Toast.makeText(AppContext.getContext(), "Play record failed, cannot find the record on your phone", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on a ThreadPool thread. Without network or login it deletes only the local file and
     * the database row, then ends with code 3. Otherwise it deletes both, lists the Drive files
     * this app can see, and deletes each one whose title before the first dot equals sessionId,
     * then ends with code 2, or with code 3 when the listing fails.
     */
    private void deleteFromDrive() {
        // The login flag is read from preferences; checkNetwork also shows its offline toast on
        // the UI thread.
        boolean isLogin = Prefs.getBoolean("is_login", false);
        boolean isConnected = checkNetwork();
        if (!isConnected || !isLogin) {
            deleteLocalFile(sessionId);
            RecordDatabaseManager.getInstance(AppContext.getContext()).deleteRecordBySessionId(sessionId);
            handler.sendEmptyMessage(3);
        } else {
            // On this path the row is removed before the file.
            RecordDatabaseManager.getInstance(AppContext.getContext()).deleteRecordBySessionId(sessionId);
            deleteLocalFile(sessionId);

            if (driveClient != null) {
                driveClient.connect();
                // An empty query lists every Drive file this client can see with the file scope.
                Query query = new Query.Builder().build();
                Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(final DriveApi.MetadataBufferResult metadataBufferResult) {
                        if (metadataBufferResult.getStatus().isSuccess()) {
                            MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                            Logger.info("signcloud", "metadataBuffer:" + metadataBuffer.getCount());
                            if (metadataBuffer.getCount() != 0) {
                                for (int i = 0; i < metadataBufferResult.getMetadataBuffer().getCount(); i++) {
                                    // The title is cut at its first dot, so abc.amr and abc.mp3
                                    // both match the session abc, and a title without a dot is
                                    // compared whole. Each delete is started without waiting for
                                    // its result.
                                    if (metadataBufferResult.getMetadataBuffer().get(i).getTitle().split("\\.")[0].equals(sessionId)) {
                                        metadataBufferResult.getMetadataBuffer().get(i).getDriveId().asDriveFile().delete(driveClient);
                                    }
                                }
                            }
                            metadataBuffer.release();
                            // Code 2 closes the screen whether or not files were found; a failed
                            // query sends code 3, which closes it with the failure toast.
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        }
    }

    /**
     * Also shows the "No network save failure" toast (on the UI thread) when offline, whichever
     * caller asked: deleteFromDrive asks from a ThreadPool thread.
     */
    private boolean checkNetwork() {
        // Looks up the active network and treats only a connected one as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("No network save failure");
                }
            });
        }
        return isConnected;
    }

    /**
     * Runs from onResume and from showRecordAt. A missing row, for example after the record was
     * deleted elsewhere, finishes the screen. An empty note hides the text, leaving the notes row
     * as the way in.
     */
    private void refreshNotes() {
        RecordBean record = RecordDatabaseManager.getInstance(this).getRecordBySessionId(sessionId);
        if (record == null) {
            finish();
        } else {
            String notes = record.notes;
            if (TextUtils.isEmpty(notes)) {
                notesText.setText("");
                notesText.setVisibility(View.GONE);
            } else {
                notesText.setText(notes);
                notesText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after playback completes. While the show_rate_dialog_first flag is true, it appears at
     * most once per day: today's string from DateUtil.getToday is stored before showing, so later
     * completions that day skip it. OK clears the flag for good; cancel opens feedback and the
     * dialog can still return on another day.
     */
    private void showRateDialog() {
        if (!isFinishing()) {
            if (Prefs.getBoolean("show_rate_dialog_first", true)) {
                String today = DateUtil.getToday();
                String savedDate = Prefs.getString("show_play_dialog_time", "");
                if (TextUtils.isEmpty(savedDate) || !savedDate.equals(today)) {
                    final RateDialog rateDialog = new RateDialog(this);
                    rateDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Prefs.putBoolean("show_rate_dialog_first", false);
                            openMarketPage();
                            rateDialog.dismiss();
                        }
                    });
                    rateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFeedback();
                            rateDialog.dismiss();
                        }
                    });
                    rateDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    Prefs.putString("show_play_dialog_time", today);
                    rateDialog.show();
                }
            }
        }
    }

    /**
     * NEW_TASK is added because the rate dialog starts this while the activity may be ending.
     */
    private void openFeedback() {
        Intent intent = new Intent(this, FeedBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bd));
        toolbar.setNavigationIcon(R.drawable.fm);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow mirrors the back key: with a loaded ad it resets the open
                // counter, shows the ad in fullAdContainer and finishes; otherwise it just
                // finishes.
                if (adReady && fullScreenAd != null) {
                    Prefs.putInt("open_audio_play_size", 0);
                    AdManager.showAd(AppContext.getContext(), fullScreenAd, new AdManager.AdConfig.Builder(AppContext.getContext(), "record_detail_full").setContainer(fullAdContainer).
                            setShowInContainer(true).
                            setViewBinder(new NativeAdViewBinder(AppContext.getContext()).
                                    setLayoutId(R.layout.bs).
                                    setIconId(R.id.ow).
                                    setTitleId(R.id.jj).
                                    setBodyId(R.id.ox).
                                    setCallToActionId(R.id.jh).
                                    setImageId(R.id.ot).
                                    setAdChoicesId(R.id.p7)).
                            build());
                    finish();
                } else {
                    finish();
                }
            }
        });

        adReady = false;
        gson = new Gson();
        Logger.info("drivesTimes", "mRecordInterval:" + recordInterval);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        // One player serves the whole activity; playRecord resets it for each record, and
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        Intent intent = getIntent();
        recordBeans = (List<RecordBean>) intent.getSerializableExtra("to_play_activity_recordbean");
        Logger.info("jrt", "beans:" + recordBeans.toString());
        position = intent.getIntExtra("to_play_activity_position", 0);
        Logger.info("jrt", "postion:" + position);
        loadRecord(recordBeans.get(position));

        playIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.hu);
        pauseIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.ir);
        favoriteOnIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.g7);
        favoriteOffIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.g8);
        incomingTypeIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.gx);
        outgoingTypeIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.ho);
        cloudOffIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.ki);
        uploadingIcon = DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.kj);
        // With the per-file scope, Drive exposes only files this app created or opened, which
        // limits both the title query in uploadToDrive and the full listing in deleteFromDrive.
        driveClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        MyApp.trackEvent("Recording_Detail_Show", null, null);
        bindViews();
        updateViews();
        setClickListeners();

        initAds();

        // playRecord comes last so that onPrepared finds the views bound and the icons loaded.
        playRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The loop is removed first so no queued tick reads the player after it is released.
            handler.removeCallbacks(progressUpdater);
            driveClient.disconnect();
            if (mediaPlayer != null) {
                // stop() throws IllegalStateException if the player was never prepared, for
                // example when no file was found. The catch below then also skips the release
                // and the rename.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Gives a .cr recording its original name back when the screen closes, as showRecordAt
            // does when switching records.
            if (!Prefs.getBoolean("is_open_enhance", false)) {
                File amr = new File(RECORD_DIR + sessionId + ".amr");
                if (amr.exists()) {
                    amr.renameTo(new File(RECORD_DIR + sessionId + ".cr"));
                }
            }
            Logger.info("jrtAds", "isThreeOpen:" + adReady);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the full-screen ad only once it is loaded, adReady is set, and
        // adShown is false; returning true consumes the key so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && !adShown && adReady && fullScreenAd != null) {
            Prefs.putInt("open_audio_play_size", 0);
            AdManager.showAd(AppContext.getContext(), fullScreenAd, new AdManager.AdConfig.Builder(this, "record_detail_full").setContainer(fullAdContainer).
                    setShowInContainer(true).
                    setViewBinder(new NativeAdViewBinder(this).
                            setLayoutId(R.layout.bs).
                            setIconId(R.id.ow).
                            setTitleId(R.id.jj).
                            setBodyId(R.id.ox).
                            setCallToActionId(R.id.jh).
                            setImageId(R.id.ot).
                            setAdChoicesId(R.id.p7)).
                    build());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and switches the icon back to play, so a tap on
        // return resumes from the same position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageDrawable(playIcon);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1.5f, 1.5f);
        mediaPlayer.start();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        startProgressUpdates();
        playButton.setImageDrawable(pauseIcon);
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNotes();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        File file = findRecordFile();
        if (file != null && file.exists()) {
            int totalDuration = mediaPlayer.getDuration();
            int newPosition = NetworkUtil.progressToTimer(seekBar.getProgress(), totalDuration);
            mediaPlayer.seekTo(newPosition);
            startProgressUpdates();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdater);
        currentTimeText.setText(NetworkUtil.milliSecondsToTimer(0L));
        playButton.setImageDrawable(playIcon);
        mediaPlayer.seekTo(0);
        progressBar.setProgress(0);
        showRateDialog();
    }

    /**
     * Resolves the file, resets the player (which also recovers it after stop()), sets the file
     * descriptor as the source and prepares synchronously on the calling thread; onPrepared then
     * starts playback. A missing file or any of the four caught exceptions falls through to the
     * failure toast; other exceptions propagate.
     */
    public void playRecord() {
        Logger.info("playRecord");
        try {
            File file = findRecordFile();
            if (file != null && file.exists()) {
                mediaPlayer.reset();
                FileInputStream fis = new FileInputStream(file);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                    mediaPlayer.prepare();
                } finally {
                    // The player keeps its own reference to the descriptor, so the stream can be
                    // closed once prepare() returns or throws.
                    fis.close();
                }
                // The early return on success is the only way to skip the failure toast below.
                return;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e);
        }
        Logger.info("do not play");
        showPlayFailure();
    }

    public void startProgressUpdates() {
        // The first tick runs 100 ms after this call.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Requested from updateViews once the open counter reaches 7; onLoaded stores the ad for the
     * back key and the toolbar arrow. An embedded ad also gets its close button, inside
     * fullAdContainer, wired to finish, and any error finding that button is ignored.
     */
    void loadFullAd() {
        Logger.info("load ad");
        AdManager.getInstance(this).loadAd(this, buildFullAdRequest(), new AdLoadListener<LoadedAd>() {
            @Override
            public void onLoaded(LoadedAd loadedAd) {
                Logger.info("init onLoaded");
                fullScreenAd = AdManager.asFullScreenAd(loadedAd);
                if (loadedAd instanceof EmbeddedAd) {
                    if (fullAdContainer != null) {
                        try {
                            // the close button inside the ad container finishes the screen
                            ImageView closeButton = (ImageView) fullAdContainer.findViewById(R.id.mi);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }

            @Override
            public void onClicked(LoadedAd loadedAd) {
                Logger.info("init onClicked");
            }

            @Override
            public void onError(LoadedAd loadedAd, int err, String msg, Object ext) {
                super.onError(loadedAd, err, msg, ext);
            }
        });
    }

    /**
     * Same slot name as the one used to show the ad on exit. No preload, no loading indicator, and
     * the ad cannot be cancelled.
     */
    AdManager.AdConfig buildFullAdRequest() {
        return new AdManager.AdConfig.Builder(this, "record_detail_full").setPreload(false).setShowLoading(false).setCancelable(false).setViewBinder(new NativeAdViewBinder(this)
                .setLayoutId(R.layout.c_)
                .setIconId(R.id.ow)
                .setTitleId(R.id.jj)
                .setBodyId(R.id.ox)
                .setCallToActionId(R.id.jh)
                .setImageId(R.id.ot)
                .setAdChoicesId(R.id.p7)
        ).build();
    }

    /**
     * Receives new, empty Drive contents and copies the local file into them in 8192-byte chunks.
     * It then creates a starred file with the local file name in the Drive root folder, and that
     * result arrives in driveFileCallback. A failed copy sends code 0 and creates nothing.
     */
    class DriveUploadCallback implements ResultCallback<DriveApi.DriveContentsResult> {

        /**
         * The file uploadToDrive resolved at query time, whose name becomes the Drive title.
         */
        private File sourceFile;

        private DriveUploadCallback(File sourceFile) {
            this.sourceFile = sourceFile;
        }

        @Override
        public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
            boolean success = driveContentsResult.getStatus().isSuccess();
            Logger.info("jrt", "isSuccess:" + success);
            if (!success) {
                handler.sendEmptyMessage(0);
            } else {
                final DriveContents driveContents = driveContentsResult.getDriveContents();
                // A null client reports failure with code 0 instead of writing.
                if (driveClient == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    OutputStream outputStream = driveContents.getOutputStream();
                    Logger.info("jrt", "outputStream");
                    BufferedOutputStream writer = new BufferedOutputStream(outputStream);
                    Logger.info("jrt", "writer");
                    try {
                        BufferedInputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
                        Logger.info("jrt", "fin");
                        if (input != null) {
                            byte[] buffer = new byte[8192];
                            int count;
                            Logger.info("jrt", "buffer");
                            // read returns -1 only at end of file, so the last chunk is written
                            // with its real count, for example 1808 bytes of a 10000-byte file
                            // after one full chunk.
                            while ((count = input.read(buffer)) != -1) {
                                writer.write(buffer, 0, count);
                                Logger.info("jrt", "offset:" + count);
                            }
                            input.close();
                        }
                        // Closing the buffered writer flushes its remaining bytes into the Drive
                        // contents before createFile hands them to Drive.
                        writer.close();
                    } catch (IOException e) {
                        handler.sendEmptyMessage(0);
                        Logger.error(e);
                        return;
                    }

                    Logger.info("jrt", "name:" + sourceFile.getName());
                    // Starred and titled with the local name, for example abc.amr, which is the
                    // title the next uploadToDrive query matches to skip a second upload.
                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(sourceFile.getName()).setStarred(true).build();
                    Drive.DriveApi.getRootFolder(driveClient).createFile(driveClient, changeSet, driveContents).setResultCallback(driveFileCallback);
                }
            }
        }
    }
}
