/*
 * Runs the app's main screen, which has three bottom tabs: the recording list, a news page that
 * hosts an ad view, and a settings page. Tab clicks set currentTab and then call switchTab, which
 * swaps panel visibility and icon colors and times how long the news tab stays open. Startup runs
 * a chain of steps: first the permission dialog, then a rate-limited version check, then the
 * update dialog or the usage popup. Resuming shows the lock overlay when it is enabled. The save
 * dialog copies records that are not yet backed up to Google Drive and then reports a merged
 * record list to a sync server. Background work tells LoadingListeners when loading starts and
 * ends through handler messages 0 and 1.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.callrecorder.bean.CloudBean;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.bean.VersionBean;
import com.drabeto.callrecorder.modules.mainscreen.widget.RecorderTabLayout;
import com.drabeto.callrecorder.modules.settings.activity.CloudAccoutActivity;
import com.drabeto.callrecorder.modules.settings.activity.TermsActivity;
import com.app.messages.ActionDialog;
import com.app.messages.AdManager;
import com.app.messages.AppConstants;
import com.app.messages.AppContext;
import com.app.messages.BaseActivity;
import com.app.messages.DateUtil;
import com.app.messages.HttpClient;
import com.app.messages.LockTopView;
import com.app.messages.Logger;
import com.app.messages.MainPagerAdapter;
import com.app.messages.NetworkUtil;
import com.app.messages.NewsFragment;
import com.app.messages.PermissionDialog;
import com.app.messages.PermissionLocker;
import com.app.messages.Prefs;
import com.app.messages.RateDialog;
import com.app.messages.RecordDataChangedEvent;
import com.app.messages.RecordDatabaseManager;
import com.app.messages.RecordListFragment;
import com.app.messages.SearchFragment;
import com.app.messages.SettingsFragment;
import com.app.messages.SettingsPage;
import com.app.messages.ShowAppBarEvent;
import com.app.messages.ThreadPool;
import com.app.messages.UsagePopupDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

/**
 * Besides handling clicks, the activity receives callbacks for the permission state, ad loads and
 * errors, and Drive client connections. It builds the Drive client in onCreate and uses it later
 * in uploadToDrive.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PermissionLocker.Listener, AdManager.AdLoadListener, AdManager.AdErrorListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * findRecordFile appends an extension to this directory plus a record's sessionId, so each
     * recording is expected as sessionId.ext directly under this path.
     */
    private static final String RECORD_DIR = Environment.getExternalStorageDirectory() + "/cr_automatic_recorder/";

    private RelativeLayout tabHome;//三个tab
    private RelativeLayout tabNews;
    private RelativeLayout tabSettings;

    private ImageView newsIcon;
    private ImageView homeIcon;
    private ImageView settingsIcon;

    private TextView newsLabel;
    private TextView homeLabel;
    private TextView settingsLabel;

    private CoordinatorLayout listLayout;

    private RelativeLayout contentContainer;
    private LinearLayout newsLayout;
    private RelativeLayout newsAdLayout;
    private ImageView retryButton;
    private RelativeLayout errorLayout;
    private GifImageView loadingGif;

    private SettingsPage settingsPage;
    private View settingsView;

    private Toolbar toolbar;

    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RecorderTabLayout tabLayout;
    private ImageButton enableButton;
    /**
     * onActivityResult sets this for any RESULT_OK. onResume clears it after posting
     * RecordDataChangedEvent.
     */
    private boolean needsDataRefresh;//是否需要立即刷新数据
    private WindowManager windowManager;
    private AppBarLayout appBarLayout;
    /**
     * Non-null only while the lock overlay is attached to windowManager. The back button, the
     * confirm button and onPause each remove the overlay and null this field.
     */
    private LockTopView lockView;

    private View newsAdView;
    /**
     * Set by onAdClicked and cleared at the end of onResume's normal branch, so it covers only the
     * time since the last resume.
     */
    private boolean adClicked;

    /**
     * Kept so that onPause can cancel a version check that is still running.
     */
    private VersionCheckTask versionTask;
    private RelativeLayout saveDialogLayout;//保存对话框
    private ImageView saveDialogClose;
    private TextView saveDialogYes;

    private GoogleApiClient driveClient;
    private Gson gson;
    private LinearLayout autoRecordWarning;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the activity.
     * Drive callbacks and thread-pool work can send messages here, and listeners are then notified
     * on that looper. A what of 0 means loading started, 1 means it ended, and any other value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//显示loading
                for (LoadingListener loadingListener : listeners) {
                    loadingListener.onLoadingChanged(true);
                }
            } else if (msg.what == 1) {
                for (LoadingListener loadingListener : listeners) {
                    loadingListener.onLoadingChanged(false);
                }
            }
        }
    };

    /**
     * Milliseconds at which the current news viewing period began. Each duration event reports the
     * difference in whole seconds.
     */
    private long newsStartTime;
    /**
     * Starts true, and the ad callbacks overwrite it. While it is false, news time is neither
     * started nor reported.
     */
    private Boolean newsSuccess = true;
    private PermissionDialog permissionDialog;
    /**
     * 0 is the recording list, 1 is news and 2 is settings. Callers set this before calling
     * switchTab, which reads it to choose the panel.
     */
    private int currentTab = 0;//当前处于哪个tab,默认打开录音列表

    private void onGifClick() {
    }

    /**
     * Filled only by addListener. Every entry is called once per handler message, in the order it
     * was added.
     */
    private List<LoadingListener> listeners = new ArrayList<>();

    /**
     * A null listener is dropped. Adding the same listener twice makes it get each notice twice.
     */
    public void addListener(LoadingListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    //检测摄像头是否可用
    private void checkCameraAvailable() {
        // Tries to open the default camera and releases it at once if that works, so nothing keeps
        // holding the device. A failure is printed and nothing is recorded.
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camera != null) {
            camera.release();
        }

    }

    /**
     * Last step of each Drive file creation. Both branches send message 1, so the loading state
     * ends whether or not the upload worked.
     */
    private ResultCallback<DriveFolder.DriveFileResult> fileCreatedCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            if (!result.getStatus().isSuccess()) {
                Logger.info("setAlarm", "上传失败");
                handler.sendEmptyMessage(1);
                return;
            } else {
                handler.sendEmptyMessage(1);
                Logger.info("setAlarm", "getDriveId:" + result.getDriveFile().getDriveId());
            }

        }
    };

    /**
     * Copies one local file into new Drive contents, then creates a starred file titled with the
     * local file name in the Drive root folder; once it is created, its record is marked saved.
     */
    class UploadContentsCallback implements ResultCallback<DriveApi.DriveContentsResult> {
        /**
         * The local recording to copy. The upload reads it from start to end.
         */
        private File file;
        /**
         * Its sessionId picks the database row that becomes cloudType 1 after the file is created.
         */
        private RecordBean recordBean;

        private UploadContentsCallback(File file, RecordBean recordBean) {
            this.file = file;
            this.recordBean = recordBean;
        }

        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            Logger.info("setAlarm", "isSuccess:" + result.getStatus().isSuccess());
            // A failed contents request ends the loading state without creating anything.
            if (!result.getStatus().isSuccess()) {
                handler.sendEmptyMessage(1);
                return;
            }

            final DriveContents driveContents = result.getDriveContents();
            if (driveClient == null) {
                handler.sendEmptyMessage(1);
                return;
            }
            OutputStream outputStream = driveContents.getOutputStream();
            Logger.info("setAlarm", "outputStream");
            // Buffers writes into the Drive contents stream. It must be closed before createFile
            // so that every buffered byte reaches the contents.
            BufferedOutputStream writer = new BufferedOutputStream(outputStream);
            Logger.info("setAlarm", "writer");
            try {
                BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
                Logger.info("signcloud", "fin");
                if (input != null) {
                    // Copies in 8 KB chunks. For example, a 20,000-byte file reads 8192, 8192 and
                    // then 3616 bytes, then -1 ends the loop.
                    byte[] buffer = new byte[8 * 1024];
                    Logger.info("setAlarm", "buffer");
                    int count = 0;
                    while ((count = input.read(buffer)) != -1) {
                        writer.write(buffer, 0, count);
                        Logger.info("setAlarm", "offset:" + count);
                    }
                    input.close();
                }
                // Closing flushes the last partial buffer. For example, the final 3616 bytes reach
                // the Drive stream only here.
                writer.close();
            } catch (IOException ex) {
                handler.sendEmptyMessage(1);
                Logger.error(ex);
                return;
            }
            Logger.info("setAlarm", "name:" + file.getName());
            // The Drive title equals the local file name, which is the same value uploadToDrive
            // searches by before it uploads.
            MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder().setTitle(file.getName())
                    .setStarred(true).build();

            // Runs only after a whole copy; a caught IOException uploads nothing.
            Drive.DriveApi.getRootFolder(driveClient)
                    .createFile(driveClient, metadataChangeSet, driveContents)
                    .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                        @Override
                        public void onResult(DriveFolder.DriveFileResult result) {
                            // Only a successful creation marks the record as backed up. A failure
                            // leaves cloudType unchanged, so the record is still offered for
                            // backup next time.
                            if (result.getStatus().isSuccess()) {
                                RecordDatabaseManager.getInstance(AppContext.getContext()).updateCloudType(recordBean.sessionId, 1);
                            }
                            // Passes the result on, which ends the loading state and logs the
                            // outcome for both success and failure.
                            fileCreatedCallback.onResult(result);
                        }
                    });
        }
    }

    /**
     * Finds Drive files whose title equals the local name. It uploads a new copy only if none of
     * them has that name as its original filename. A null file or client ends the loading state
     * without calling Drive. Both calls return at once, and the work goes on in the result
     * callbacks.
     */
    private void uploadToDrive(final File file, final RecordBean recordBean) {
        Logger.info("ywc", "mGoogleApiClient");
        if (file == null || driveClient == null) {
            handler.sendEmptyMessage(1);
            return;
        } else {
            driveClient.connect();

            // Only one filter is given, so the and() wrapper matches just the exact title.
            Query query = new Query.Builder()
                    .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, file.getName())))
                    .build();
            //按文件名查询Drive中的文件
            Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {

                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    // A failed query ends the loading state and uploads nothing.
                    if (!result.getStatus().isSuccess()) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    if (file == null || driveClient == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    // An entry with the local name as its original filename means the file is
                    // on Drive already, and its record is marked saved.
                    boolean onDrive = false;
                    // Matches on the original filename, not the title. An entry with the same
                    // title whose original filename differs is not counted as a copy of this file.
                    for (int i = 0; i < result.getMetadataBuffer().getCount(); i++) {
                        String name = result.getMetadataBuffer().get(i).getOriginalFilename();
                        Logger.info("setAlarm", "isTrashed" + result.getMetadataBuffer().get(i).isTrashed());
                        Logger.info("setAlarm", "isTrashable" + result.getMetadataBuffer().get(i).isTrashable());

                        if (!file.getName().equals(name)) {
                            Logger.info("setAlarm", "name:" + file.getName());
                        } else {
                            onDrive = true;
                            RecordDatabaseManager.getInstance(AppContext.getContext()).updateCloudType(recordBean.sessionId, 1);
                        }
                        Logger.info("setAlarm", "name:" + name);
                    }
                    Logger.info("setAlarm", "isSuccess:" + result.getStatus().isSuccess());
                    Logger.info("setAlarm", "metadataBufferResult:" + result.getMetadataBuffer().getCount());
                    // Released after the last read, because the buffer cannot be read once it is
                    // released.
                    result.getMetadataBuffer().release();

                    // No match, however many entries share the title, starts one upload.
                    if (!onDrive) {
                        // Asks Drive for empty contents. UploadContentsCallback then fills them
                        // from the file and creates the Drive file.
                        Drive.DriveApi.newDriveContents(driveClient)
                                .setResultCallback(new UploadContentsCallback(file, recordBean));
                    }


                }

            });
        }
    }


    /**
     * Inflates a custom layout for a long toast. The second setGravity call replaces the first, so
     * the toast shows at the bottom center, 100 pixels up.
     */
    private void showToast(final String message) {
        View view = View.inflate(this, R.layout.ba, null);
        TextView tv = (TextView) view.findViewById(R.id.li);
        tv.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /**
     * Runs on the thread pool from the save dialog. Records with no file on disk are skipped. Each
     * upload only starts here and finishes later in Drive callbacks, so syncCloudData runs right
     * after the uploads are started and does not wait for them to end.
     */
    private void uploadRecords(List<RecordBean> list) {
        try {
            for (RecordBean recordBean : list) {
                File file = findRecordFile(RECORD_DIR + recordBean.sessionId);
                if (file != null && file.exists()) {
                    uploadToDrive(file, recordBean);
                }
            }
            syncCloudData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when no entry in cloudRecords has recordBean's sessionId. A match, or a
     * null argument, gives false.
     */
    private boolean isMissingFrom(RecordBean recordBean, List<RecordBean> cloudRecords) {
        if (recordBean != null && cloudRecords != null) {
            for (RecordBean source : cloudRecords) {
                // recordBean.sessionId must not be null, because equals is called on it. A null
                // sessionId in a cloud entry only fails to match.
                if (recordBean.sessionId.equals(source.sessionId)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Checks extensions in this order: mp3, amr, cr, 3gp, m4a. For example, if both abc.amr and
     * abc.m4a exist, the amr file is returned. If no extension exists, the result is null.
     */
    private File findRecordFile(String pathPrefix) {
        File amrFile = new File(pathPrefix + ".amr");
        File crFile = new File(pathPrefix + ".cr");
        File mp3File = new File(pathPrefix + ".mp3");
        File gppFile = new File(pathPrefix + ".3gp");
        File m4aFile = new File(pathPrefix + ".m4a");
        File recordFile = mp3File;
        if (!recordFile.exists()) {
            if (amrFile.exists()) {
                recordFile = amrFile;
            } else if (crFile.exists()) {
                recordFile = crFile;
            } else if (gppFile.exists()) {
                recordFile = gppFile;
            } else {
                if (m4aFile.exists()) {
                    recordFile = m4aFile;
                } else {
                    recordFile = null;
                }
            }
        }
        return recordFile;
    }

    //切换到对应tab
    private void switchTab(int fromTab) {
        // fromTab is the tab before the click. A duration event is sent only when moving from news
        // (1) to another tab while news loaded. For example, a news tab entered at 10,000 ms and
        // left at 75,500 ms reports 65 seconds, because of integer division.
        switch (currentTab) {
            case 0:
                if (fromTab == 1 && newsSuccess) {
                    MyApp.trackEvent("news_list_duration", "duration", (System.currentTimeMillis() - newsStartTime) / 1000);
                }
                listLayout.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
                newsLayout.setVisibility(View.GONE);
                updateAutoRecordWarning();
                homeIcon.setImageResource(R.drawable.i8);
                homeLabel.setTextColor(getResources().getColor(R.color.ax));
                newsIcon.setImageResource(R.drawable.gk);
                newsLabel.setTextColor(getResources().getColor(R.color.e1));
                settingsIcon.setImageResource(R.drawable.hd);
                settingsLabel.setTextColor(getResources().getColor(R.color.e1));
                break;
            case 1:
                Logger.info("ywc", "isNewsSuccess:" + newsSuccess);
                if (newsSuccess) {
                    // The timer starts only if the last ad load did not fail, which matches the
                    // newsSuccess check that guards the report.
                    newsStartTime = System.currentTimeMillis();
                }
                newsLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                homeIcon.setImageResource(R.drawable.i9);
                homeLabel.setTextColor(getResources().getColor(R.color.e1));
                newsIcon.setImageResource(R.drawable.gj);
                newsLabel.setTextColor(getResources().getColor(R.color.ax));
                settingsIcon.setImageResource(R.drawable.hd);
                settingsLabel.setTextColor(getResources().getColor(R.color.e1));
                MyApp.trackEvent("news_button_click", null, null);
                // Routes ad load results to onAdLoaded/onAdFailed while the news tab is
                // open.
                AdManager.getInstance().setLoadListener(this);
                break;
            case 2:
                if (fromTab == 1 && newsSuccess) {
                    MyApp.trackEvent("news_list_duration", "duration", (System.currentTimeMillis() - newsStartTime) / 1000);
                }
                // Clears the container first so that the one reused settings view is attached only
                // once, then refreshes the values it shows.
                if (settingsView != null) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(settingsView);
                    settingsPage.refreshAll();
                }
                newsLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                homeIcon.setImageResource(R.drawable.i9);
                homeLabel.setTextColor(getResources().getColor(R.color.e1));
                newsIcon.setImageResource(R.drawable.gk);
                newsLabel.setTextColor(getResources().getColor(R.color.e1));
                settingsIcon.setImageResource(R.drawable.hc);
                settingsLabel.setTextColor(getResources().getColor(R.color.ax));
                break;
            default:
                break;
        }
    }

    /**
     * serverVersionCode is the server's versionCode. Lower installed code shows the update dialog,
     * otherwise the usage popup; its cancel button then also shows the usage popup.
     */
    private void checkVersion(int serverVersionCode) throws PackageManager.NameNotFoundException {
        // Compares the installed versionCode with the server's. For example, installed 12 and
        // server 13 shows the update dialog, while 13 and 13 shows the usage popup.
        int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        if (versionCode < serverVersionCode) {
            showUpdateDialog();
        } else {
            showUsagePopup();
        }
    }

    /**
     * Any network or JSON failure leaves versionBean null. That, or a ret other than 200, goes on
     * to the usage popup as being offline does.
     */
    class VersionCheckTask extends AsyncTask {
        /**
         * Written in doInBackground and read in onPostExecute, which runs on the main thread after
         * the background step returns.
         */
        private VersionBean versionBean;

        @Override
        protected Object doInBackground(Object[] params) {
            Logger.info("UpdataTask", "doInBackground");
            Logger.info("UpdataTask", "Gson");
            try {
                String response = HttpClient.getInstance().get(AppConstants.updateUrl);
                versionBean = new Gson().fromJson(response, VersionBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value returned is ignored by onPostExecute. The result travels through
            // versionBean.
            return params;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Logger.info("UpdataTask", "onPostExecute");
            // The bean's msg field holds the server's versionCode. It is used only when ret is
            // 200.
            if (versionBean != null && versionBean.ret == 200) {
                Logger.info("UpdataTask", "bean:" + versionBean.toString());
                try {
                    checkVersion(versionBean.msg);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                showUsagePopup();
            }
        }

    }

    //加载news数据，并更新UI提示
    private void loadNews() {
        // Resets the news panel to its ad state, then either shows the retry button when there is
        // no network or asks AdManager for an ad view. The load result arrives later in onAdLoaded
        // or onAdFailed, which switch the same three views.
        Logger.info("ywc", "getNews");

        retryButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        newsAdLayout.setVisibility(View.VISIBLE);

        if (!NetworkUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            newsAdLayout.setVisibility(View.GONE);
        } else {
            newsAdView = AdManager.getInstance().createAdView(this, this, null);
            // If no view is returned, the ad layout keeps whatever it held before.
            if (newsAdView != null) {
                newsAdLayout.removeAllViews();
                newsAdLayout.addView(newsAdView);
            }
        }
    }

    /**
     * Every view here is handled by the activity's onClick, which picks the action by view id.
     * This method needs findViews to have run first.
     */
    private void bindClickListeners() {
        tabHome.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        tabSettings.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        loadingGif.setOnClickListener(this);

    }

    /**
     * switchTab is called with fromTab 0 here, so no news duration is reported even if news was
     * open.
     */
    private void resetToHome() {
        listLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        newsLayout.setVisibility(View.GONE);
        currentTab = 0;
        switchTab(currentTab);
    }

    /**
     * Fills the tab and news fields. The methods that use them (resetToHome, bindClickListeners,
     * loadNews and switchTab) must run after this.
     */
    private void findViews() {
        tabHome = (RelativeLayout) this.findViewById(R.id.g4);
        tabNews = (RelativeLayout) this.findViewById(R.id.g7);
        tabSettings = (RelativeLayout) this.findViewById(R.id.g_);
        newsIcon = (ImageView) this.findViewById(R.id.g8);
        homeIcon = (ImageView) this.findViewById(R.id.g5);
        settingsIcon = (ImageView) this.findViewById(R.id.ga);
        newsLabel = (TextView) this.findViewById(R.id.g9);
        homeLabel = (TextView) this.findViewById(R.id.g6);
        settingsLabel = (TextView) this.findViewById(R.id.gb);
        contentContainer = (RelativeLayout) this.findViewById(R.id.fy);
        listLayout = (CoordinatorLayout) this.findViewById(R.id.fm);
        newsLayout = (LinearLayout) this.findViewById(R.id.fz);
        newsAdLayout = (RelativeLayout) this.findViewById(R.id.g0);
        retryButton = (ImageView) this.findViewById(R.id.g3);
        errorLayout = (RelativeLayout) this.findViewById(R.id.g1);
        loadingGif = (GifImageView) this.findViewById(R.id.fp);
    }

    //同步云端数据
    private void syncCloudData() {
        try {
            String url = "https://sync.example/cloud/data_get?CloudName=" + Prefs.getString("existing_file_id", "");
            String response = HttpClient.getInstance().get(url);
            if (gson != null) {
                CloudBean cloudBean;
                List<RecordBean> listCloud;
                //将本地未上传的添加进去
                List<RecordBean> needSyncList = new ArrayList<>();
                // A response that cannot be parsed throws, and the catch below ends the method
                // without posting anything.
                cloudBean = gson.fromJson(response, CloudBean.class);
                Logger.info("signcloud2", "cloudBean:" + cloudBean.toString());
                listCloud = cloudBean.recordBeanList;
                List<RecordBean> localList = RecordDatabaseManager.getInstance(this).getRecords(100, 0);//用于判断本地是否有该数据
                if (localList == null) return;
                for (RecordBean recordBean : localList) {
                    // A record is marked saved (1) only once its file is on Drive, by the upload
                    // callbacks; here it only joins the list.
                    if (recordBean.cloudType != 1) {//1=已备份
                        // Local records already in the cloud list are skipped here, because addAll
                        // below adds the cloud copies.
                        if (isMissingFrom(recordBean, listCloud) && !needSyncList.contains(recordBean)) {//本地有 云端没有的录音存到集合中
                            needSyncList.add(recordBean);//将云端没有的文件添加到集合中，包括已上传的和未上传的
                        }
                    }
                }
                needSyncList.addAll(listCloud);//把已经上传的全部添加进集合
                if (needSyncList != null) {
                    CloudBean cloud = new CloudBean();
                    cloud.CloudName = Prefs.getString("existing_file_id", "");
                    cloud.recordBeanList = needSyncList;
                    String json = gson.toJson(cloud);
                    if (!TextUtils.isEmpty(json)) {
                        HttpClient.getInstance().post("https://sync.example/cloud/data_report", json);
                    }
                }
                Logger.info("signcloud2", "post:" + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the merge or after any caught exception, so listeners see loading end in both
        // cases.
        handler.sendEmptyMessage(1);
    }

    /**
     * Called from onResume. It shows the backup prompt only when there are records that are not
     * backed up and more than two hours (7,200,000 ms) have passed since the last time it was
     * shown. The timestamp is saved only when the prompt is actually shown.
     */
    private void showSaveDialog() {
        if (saveDialogLayout != null && saveDialogClose != null && saveDialogYes != null) {
            List<RecordBean> list = RecordDatabaseManager.getInstance(this).getRecords(100, 0);
            if (list != null && list.size() > 0) {
                //如果本地有录音数据
                long lastTime = Prefs.getLong("show_save_window", 0);
                //不满两小时，不显示
                if ((System.currentTimeMillis() - lastTime) < 2 * 60 * 60 * 1000) {
                    // Too soon, so nothing changes and the layout keeps its current visibility.
                    // For example, a prompt shown 90 minutes ago stays as it is.
                    return;
                }
                //筛选未备份的录音
                List<RecordBean> dirtyList = new ArrayList<>();
                for (RecordBean recordBean : list) {
                    if (recordBean.cloudType != 1) {
                        dirtyList.add(recordBean);
                    }
                }
                if (dirtyList != null && dirtyList.size() > 0) {
                    MyApp.trackEvent("Recording_List_Dialog_Show_Click", null, null);
                    //上次显示时间更新为显示弹框的时间
                    Prefs.putLong("show_save_window", System.currentTimeMillis());
                    saveDialogLayout.setVisibility(View.VISIBLE);
                } else {
                    saveDialogLayout.setVisibility(View.GONE);//如果本地没有未已上传的录音则保存弹框为GONE
                }
            } else {//本地没有录音数据，弹框为GONE
                saveDialogLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the setting first so that updateAutoRecordWarning reads the new true value and hides
     * the warning.
     */
    private void enableAutoRecord() {
        Toast.makeText(this, getResources().getString(R.string.fs), Toast.LENGTH_SHORT).show();
        Prefs.putBoolean("is_auto_record_enabled", true);
        MyApp.trackEvent("Home_Auto_Recording_On", null, null);
        updateAutoRecordWarning();
    }

    /**
     * A missing preference counts as enabled, so the warning stays hidden until the value is
     * explicitly saved as false.
     */
    private void updateAutoRecordWarning() {
        boolean autoRecordEnabled = Prefs.getBoolean("is_auto_record_enabled", true);

        if (autoRecordEnabled) {
            autoRecordWarning.setVisibility(View.GONE);
        } else {
            autoRecordWarning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles and fragment classes are paired by index. With four pages, an offscreen limit of 4
     * keeps every page alive, so swiping between them does not recreate any of them.
     */
    private void setupTabs() {
        String[] titles = new String[]{
                getString(R.string.az),
                getString(R.string.e3),
                getString(R.string.fw),
                getString(R.string.dj)
        };

        Class[] fragments = new Class[]{
                RecordListFragment.class,
                NewsFragment.class,
                SearchFragment.class,
                SettingsFragment.class
        };

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.setTitles(titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setupWithViewPager(viewPager);
    }

    //弹出锁屏页面
    private void showLockScreen() {
        Logger.info("showLockywc", "showLock");
        Logger.info("showLockywc", "IS_FIRST:" + Prefs.getBoolean("is_first", false));
        if (Prefs.getBoolean("is_first", false)) {
            Prefs.putBoolean("is_first", false);

        } else {
            Logger.info("showLockywc", "IS_FIRST:" + Prefs.getBoolean("password_type", false));
            if (Prefs.getBoolean("password_type", false)) {
                if (Prefs.getBoolean("is_screen", true)) {
                    if (Prefs.getInt("password_set_type", 0) == 0) {

                    } else {
                        // Prevents attaching a window for an activity that is already closing.
                        if (!isFinishing()) {
                            lockView = new LockTopView(this);
                            WindowManager.LayoutParams params = lockView.getViewLayoutParams();
                            lockView.setBack(new LockTopView.BackCallback() {
                                @Override
                                public void onBack() {
                                    if (lockView != null && windowManager != null) {
                                        windowManager.removeView(lockView);
                                        lockView = null;
                                    }
                                    finish();
                                }
                            });
                            lockView.setConfirm(new LockTopView.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    if (lockView != null && windowManager != null) {
                                        // Clearing is_screen stops later resumes from adding the
                                        // overlay while that preference stays false.
                                        Prefs.putBoolean("is_screen", false);
                                        windowManager.removeView(lockView);
                                        lockView = null;
                                    }
                                }
                            });
                            windowManager.addView(lockView, params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts PermissionLocker with this activity as its listener before showing the popup. When
     * the permission changes, onPermissionChanged stops the locker and relaunches the screen.
     * onDestroy also stops it.
     */
    private void showUsagePopup() {
        if (!isFinishing() && UsagePopupDialog.shouldShow(this)) {
            PermissionLocker.getInstance(AppContext.getContext()).addListener(this);
            PermissionLocker.getInstance(AppContext.getContext()).start();
            UsagePopupDialog dialog = new UsagePopupDialog(this);
            dialog.show();
            MyApp.trackEvent("usage_popup_show", null, null);
        }
    }

    private void openMarket() {
        try {
            // The NEW_TASK flag opens the store page in its own task. Any exception, such as no
            // app handling the market scheme, is swallowed, and nothing else happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Each path ends in either the version task or the usage popup. A check runs only when
     * connected and more than 10 minutes (600,000 ms) have passed since the last one. For example,
     * a check 5 minutes ago gives 300,000 ms, so the popup is shown instead.
     */
    private void checkUpdate() {
        Logger.info("UpdataTask", "upadteVersion");
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Logger.info("UpdataTask", "return");
            long lastCheckTime = Prefs.getLong("is_auto_updata", 0);
            long sinceLastCheck = System.currentTimeMillis() - lastCheckTime;
            if (sinceLastCheck > 10 * 60 * 1000) {
                // The timestamp is saved before the task runs, so a failed request still waits out
                // the 10 minutes.
                Prefs.putLong("is_auto_updata", System.currentTimeMillis());
                versionTask = new VersionCheckTask();
                versionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showUsagePopup();
            }
        } else {
            showUsagePopup();
        }
    }

    private void showUpdateDialog() {
        // Can be reached from onPostExecute after the activity has started finishing, so a
        // finishing activity skips the dialog.
        if (!isFinishing()) {
            final ActionDialog dialog = new ActionDialog(this);
            dialog.setMessage(getResources().getString(R.string.ij));
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarket();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUsagePopup();
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.g), (int) getResources().getDimension(R.dimen.f));

            dialog.show();
        }
    }

    //打开Cloud账户
    private void openCloudAccount() {
        Intent intent = new Intent(this, CloudAccoutActivity.class);
        startActivity(intent);
    }

    //显示评分对话框
    private void showRateDialog() {
        // All four conditions must hold: the first-time flag is true, the stored run count is
        // exactly 3, the activity is not finishing, and the dialog has not been shown today.
        if (!isFinishing()) {
            boolean isFirstShow = Prefs.getBoolean("show_rate_dialog_first", true);
            if (isFirstShow) {
                int runCount = Prefs.getInt("start_app_show_rate_dialog_count", 0);
                if (runCount == 3) {
                    String today = DateUtil.getToday();
                    String lastShownDate = Prefs.getString("show_rate_dialog_time", "");
                    if (TextUtils.isEmpty(lastShownDate) || !lastShownDate.equals(today)) {
                        final RateDialog dialog = new RateDialog(this);
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Prefs.putBoolean("show_rate_dialog_first", false);
                                openMarket();
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The date is saved before the dialog is shown, so it appears at most once
                        // per day. Cancel leaves show_rate_dialog_first set, so the dialog can
                        // come back on a later day. OK clears that flag, so it never shows again.
                        Prefs.putString("show_rate_dialog_time", today);
                        dialog.show();
                    }
                }
            }
        }

    }

    @Override
    public void onPermissionChanged(int state) {
        MyApp.trackEvent("usage_get_success", null, null);
        try {
            PermissionLocker.getInstance(AppContext.getContext()).removeListener(this);
            PermissionLocker.getInstance(AppContext.getContext()).stop();
        } catch (Exception ex) {
            Logger.info(ex);
        }

        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Triggered by ShowAppBarEvent through onDataEvent. It does nothing before the app bar is
     * found in onCreate.
     */
    public void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onAdClicked() {
        adClicked = true;
    }

    @Override
    public void onAdLoaded() {
        newsSuccess = true;
        Logger.info("ywc", "loadNewsErrorisNewsSuccess:" + newsSuccess);

        retryButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        newsAdLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAdFailed() {
        newsSuccess = false;
        Logger.info("ywc", "loadNewsErrorisNewsSuccess:" + newsSuccess);
        retryButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        newsAdLayout.setVisibility(View.GONE);
    }

    /**
     * Receives true for handler message 0 and false for message 1.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean loading);
    }

    //弹出权限提示框
    public void showPermissionDialog() {
        //只初始化一次
        boolean shouldShow = Prefs.getBoolean("show_permeiss_dialog", true);
        if (!shouldShow) {
            checkUpdate();
        } else {
            permissionDialog = new PermissionDialog(this);
            permissionDialog.setAgreeCallback(new PermissionDialog.AgreeCallback() {
                @Override
                public void onAgree() {
                    Intent intent = new Intent(getBaseContext(), TermsActivity.class);
                    startActivity(intent);
                }
            });
            permissionDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUpdate();
                    MyApp.trackEvent("warning_popup_click", null, null);
                    Prefs.putBoolean("show_permeiss_dialog", false);
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                    // Returns true only for the back key, which marks it as handled. Other keys go
                    // on to the dialog's normal handling.
                    boolean isBackKeyDown = false;
                    //返回键隐藏
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        isBackKeyDown = true;
                    }
                    return isBackKeyDown;
                }
            });
            permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            MyApp.trackEvent("warning_popup_show", null, null);

            permissionDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult" + requestCode + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            needsDataRefresh = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Saved before currentTab changes, so switchTab can tell whether the user is leaving news.
        int fromTab = currentTab;
        switch (v.getId()) {
            case R.id.g3:
                loadNews();
                break;

            case R.id.g1:
                loadNews();
                break;

            case R.id.fp:
                onGifClick();
                break;

            case R.id.g4:
                currentTab = 0;
                switchTab(fromTab);
                break;

            case R.id.g7:
                currentTab = 1;
                switchTab(fromTab);
                break;

            case R.id.g_:
                currentTab = 2;
                switchTab(fromTab);
                break;
        }
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        adClicked = false;
        gson = new Gson();
        appBarLayout = (AppBarLayout) this.findViewById(R.id.fo);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.m3));
        setSupportActionBar(toolbar);
        checkCameraAvailable();

        // Wrapped so that a failure here does not abort onCreate; paired with EventBus.getDefault().unregister(this) in
        // onDestroy.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //创建googleClient
        driveClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                // Request code 0. onActivityResult marks the list for refresh when the search
                // screen returns RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.fx);
        tabLayout = (RecorderTabLayout) findViewById(R.id.ft);
        enableButton = (ImageButton) findViewById(R.id.fr);
        autoRecordWarning = (LinearLayout) findViewById(R.id.fq);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableAutoRecord();
            }
        });

        updateAutoRecordWarning();

        setupTabs();

        // Clearing the flag here means the onResume that follows onCreate does not post
        // RecordDataChangedEvent for this pending flag.
        boolean needsUpdate = Prefs.getBoolean("is_recording_data_updated", false);
        if (needsUpdate) {
            Prefs.putBoolean("is_recording_data_updated", false);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //数据库中有未上传到云端的数据，弹出上传云端弹框
        saveDialogLayout = (RelativeLayout) findViewById(R.id.fu);
        saveDialogClose = (ImageView) findViewById(R.id.fv);
        saveDialogYes = (TextView) findViewById(R.id.fw);
        // Hidden until showSaveDialog in onResume decides whether to show it.
        saveDialogLayout.setVisibility(View.GONE);

        saveDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.trackEvent("Recording_List_Dialog_Close_Click", null, null);
                //点击关闭隐藏的dialog
                saveDialogLayout.setVisibility(View.GONE);
            }
        });
        saveDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.trackEvent("Recording_List_Dialog_Yes_Click", null, null);

                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // With no active connection, nothing is uploaded and the dialog stays open.
                if (info != null && info.isConnected()) {
                    //点击保存到Cloud
                    boolean isLogin = Prefs.getBoolean("is_login", false);//是否登录
                    // Not logged in opens the account screen, and the save dialog stays visible.
                    if (!isLogin) {
                        openCloudAccount();
                    } else {
                        //上传本地录音到cloud端
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<RecordBean> list = RecordDatabaseManager.getInstance(getBaseContext()).getRecords(100, 0);
                                if (list != null && list.size() > 0) {
                                    List<RecordBean> dirtyList = new ArrayList<>();
                                    //显示进度框
                                    handler.sendEmptyMessage(0);
                                    for (RecordBean recordBean : list) {
                                        if (recordBean.cloudType != 1) {
                                            dirtyList.add(recordBean);
                                        }
                                    }
                                    if (dirtyList != null && dirtyList.size() > 0) {
                                        uploadRecords(dirtyList);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }

                                }
                            }
                        });
                        // Hidden right away, before any upload has finished.
                        saveDialogLayout.setVisibility(View.GONE);
                    }
                } else {
                    //上传到云端失败
                    showToast("No network save failure");
                }

            }
        });


        settingsPage = SettingsPage.getInstance();
        // Created once and reused, because switchTab attaches this same view each time settings
        // opens.
        settingsView = settingsPage.createView(this);

        findViews();
        resetToHome();
        bindClickListeners();
        loadNews();

        showRateDialog();
        // 2 opens settings, 1 opens news, and any other value opens the record list. Passing
        // currentTab as fromTab means no news duration is reported at startup.
        int action = getIntent().getIntExtra("to_main_settings", 0);
        if (action == 2) {
            currentTab = 2;
            switchTab(currentTab);
        } else if (action == 1) {
            currentTab = 1;
            switchTab(currentTab);
        } else {
            currentTab = 0;
            switchTab(currentTab);
        }

        MyApp.trackEvent("main_page_show", null, null);
        showPermissionDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(ShowAppBarEvent event) {
        Logger.info("dataEven", "showAllAppBar");
        expandAppBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().destroy();
        try {
            EventBus.getDefault().unregister(this);
            PermissionLocker.getInstance(AppContext.getContext()).removeListener(this);
            PermissionLocker.getInstance(AppContext.getContext()).stop();
        } catch (Exception ex) {
            Logger.info(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockView != null && windowManager != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }
        if (versionTask != null) {
            Logger.info("UpdataTask", "cancel");
            versionTask.cancel(true);
        }

        // adClicked is set by onAdClicked since the last resume; when it is set, no duration is
        // reported and the timer keeps running.
        if (currentTab == 1 && newsSuccess && !adClicked) {
            MyApp.trackEvent("news_list_duration", "duration", (System.currentTimeMillis() - newsStartTime) / 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLockScreen();

        if (needsDataRefresh) {
            EventBus.getDefault().post(new RecordDataChangedEvent());
            needsDataRefresh = false;
            Logger.info("datachange0");
        } else {
            boolean needsUpdate = Prefs.getBoolean("is_recording_data_updated", false);
            if (needsUpdate) {
                Logger.info("datachange1");
                EventBus.getDefault().post(new RecordDataChangedEvent());
                Prefs.putBoolean("is_recording_data_updated", false);
            }

            if (settingsPage != null && currentTab == 2) {
                settingsPage.refreshAll();
            }
            // The timer restarts only if the last pause reported the time. After an ad click, it
            // keeps the earlier start time.
            if (currentTab == 1 && newsSuccess && !adClicked) {
                newsStartTime = System.currentTimeMillis();
            }

            adClicked = false;
            showSaveDialog();

            // Asks AdManager to refresh the ad only when the news tab is showing.
            if (currentTab == 1) {
                AdManager.getInstance().refresh();
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
