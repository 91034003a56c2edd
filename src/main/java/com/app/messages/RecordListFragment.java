/*
 * Lists call records from the local database and lets the user save one to Google Drive and then
 * to a remote record list. loadRecords reads up to 100 records of recordKind and rebuilds the
 * adapter and its click listeners. A cloud click checks the network and opens a confirm dialog. On
 * confirm, the record's local file is found on a background thread, uploadToDrive searches Drive
 * for it, DriveUploadCallback writes and creates the file, and syncCloudData posts the merged
 * list. All steps share the records list and each RecordBean.cloudType (0 not saved, 1 saved, 3
 * uploading), and show changes by sending message 0 to uiHandler. The Drive client is built in
 * onCreate, connected on each upload and disconnected in onDestroy.
 */
package com.app.messages;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.callrecorder.bean.CloudBean;
import com.drabeto.callrecorder.bean.RecordBean;
import com.drabeto.callrecorder.modules.mainscreen.activity.AudioPlayActivity;
import com.drabeto.callrecorder.modules.mainscreen.activity.MainActivity;
import com.drabeto.callrecorder.modules.mainscreen.activity.SelectRecordActivity;
import com.drabeto.callrecorder.modules.settings.activity.CloudAccoutActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * Description 主页的记录列表 Fragment
 */
public class RecordListFragment extends BaseEventFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Each record's audio file is named by its sessionId plus an audio extension under this
     * directory. The path is computed once, when the class loads.
     */
    private static final String RECORD_DIR = Environment.getExternalStorageDirectory() + "/cr_automatic_recorder/";
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    /**
     * The list the adapter shows. loadRecords replaces it, so a position from an adapter callback
     * indexes whatever list is current at that moment.
     */
    private List<RecordBean> records;
    private RecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private GoogleApiClient driveClient;
    private RelativeLayout animContainer;
    private ImageView progressIcon;
    private RelativeLayout progressContainer;
    private LoadingDrawable loadingDrawable;
    private ValueAnimator pulseAnimator;
    private ValueAnimator fadeAnimator;
    private float alpha = 0;
    /**
     * The kind of records this page lists, as getRecords takes it: 0 all; the other pages set
     * theirs.
     */
    protected int recordKind = 0;

    /**
     * Background threads and Drive callbacks send message 0 here, so notifyDataSetChanged runs on
     * the looper of the thread that built the fragment instead of on a worker thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled. It does nothing until loadRecords has set both the
            // adapter and the list.
            if (msg.what == 0) {
                if (adapter != null) {
                    if (records != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * This is the last step after createFile. On success it only logs, because syncCloudData does
     * the redraw. On failure it redraws so that the reset state shows.
     */
    private ResultCallback<DriveFolder.DriveFileResult> driveFileCallback = new ResultCallback() {
        @Override
        public void onResult(Result result) {
            onDriveFileResult((DriveFolder.DriveFileResult) result);
        }

        public void onDriveFileResult(DriveFolder.DriveFileResult result) {
            if (result.getStatus().isSuccess()) {
                Logger.info("drivesRec", "getDriveId:" + result.getDriveFile().getDriveId());
            } else {
                Logger.info("drivesRec", "上传失败");
                uiHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Confirm either opens the account screen when the "is_login" preference is false, or starts
     * an upload when a Drive client exists. The dialog is dismissed in every case. The position
     * refers to the records list as it is when confirm is pressed.
     */
    private void showCloudSaveDialog(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage("Save to Google Drive now?");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getBoolean("is_login", false)) {
                    openCloudAccount();
                } else {
                    if (driveClient != null) {
                        // Marks the row as uploading (3) and redraws before the file lookup, so
                        // the state shows at once. The record itself is kept, as a reload may
                        // change what the position points at before the upload ends.
                        final RecordBean record = records.get(position);
                        record.cloudType = 3;
                        uiHandler.sendEmptyMessage(0);
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The lookup runs through ThreadPool.execute. If no file exists
                                // under any known extension, nothing is uploaded and the row keeps
                                // state 3.
                                File file = findRecordFile(RECORD_DIR + record.sessionId);
                                Logger.info("rec", "file:" + file);
                                if (file != null && file.exists()) {
                                    uploadToDrive(file, record);
                                }
                            }
                        });
                    }
                }
                dialog.dismiss();
            }
        });
        // Sets the width to wrap content and the height to 230 dp, converted to pixels. This is
        // done before show.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, NetworkUtil.dpToPx(getContext(), 230.0F));
        dialog.show();

    }

    /**
     * Searches Drive for a file whose title equals the local file name. It uploads once when none
     * of the results has that original file name, and marks the record saved when one has.
     */
    private void uploadToDrive(final File file, final RecordBean record) {
        // With no file there is nothing to search for, so it only redraws.
        if (file == null) {
            uiHandler.sendEmptyMessage(0);
        } else {
            // A connect is requested on each upload. The client's own connection callbacks are
            // empty, so results arrive only through the result callbacks below.
            driveClient.connect();
            // The filter matches Drive items whose title equals the local file name, for example
            // "abc.mp3".
            Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.TITLE, file.getName()))).build();

            Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    onMetadataResult((DriveApi.MetadataBufferResult) result);
                }

                public void onMetadataResult(DriveApi.MetadataBufferResult result) {
                    // If the search fails, the row goes back to not saved (0).
                    if (!result.getStatus().isSuccess()) {
                        record.cloudType = 0;
                        uiHandler.sendEmptyMessage(0);
                    } else if (file != null && driveClient != null) {
                        boolean onDrive = false;
                        // Each result is compared by its original file name, not by title. Every
                        // match sets state 1 and writes it to the database again, so two matches
                        // update the row twice.
                        for (int i = 0; i < result.getMetadataBuffer().getCount(); i++) {
                            String name = result.getMetadataBuffer().get(i).getOriginalFilename();
                            Logger.info("drivesRec", "isTrashed" + result.getMetadataBuffer().get(i).isTrashed());
                            Logger.info("drivesRec", "isTrashable" + result.getMetadataBuffer().get(i).isTrashable());
                            if (file.getName().equals(name)) {
                                onDrive = true;
                                record.cloudType = 1;
                                RecordDatabaseManager.getInstance(AppContext.getContext()).updateCloudType(record.sessionId, 1);
                                uiHandler.sendEmptyMessage(0);
                            } else {
                                Logger.info("drivesRec", "name:" + file.getName());
                            }
                            Logger.info("drivesRec", "name:" + name);
                        }
                        Logger.info("drivesRec", "isSuccess:" + result.getStatus().isSuccess());
                        Logger.info("drivesRec", "metadataBufferResult:" + result.getMetadataBuffer().getCount());
                        // The buffer is read for the count log before it is released here. After
                        // this point only the onDrive flag is used.
                        result.getMetadataBuffer().release();
                        // Not on Drive yet, however many results share the title: new contents are
                        // requested once and DriveUploadCallback writes them.
                        if (!onDrive) {
                            Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new DriveUploadCallback(file, record));
                        }
                    } else {
                        // Reached when the Drive client is gone. The row is reset to 0 just as on
                        // a failed search.
                        record.cloudType = 0;
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Uses a custom layout for the toast. Gravity is set twice, and the second call wins: bottom
     * centre, 100 px up.
     */
    private void showToast(String message) {
        View layout = View.inflate(getContext(), R.layout.ba, null);
        TextView text = (TextView) layout.findViewById(R.id.li);
        text.setText(message);
        Toast toast = new Toast(AppContext.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /**
     * 初始化视图
     */
    private View initView() {
        // Builds the views and a fresh empty list. The adapter is created only later, by
        // loadRecords from onResume.
        Logger.info("initView ---");
        View view = View.inflate(getContext(), R.layout.br, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.h4);
        progressContainer = (RelativeLayout) view.findViewById(R.id.m9);
        progressIcon = (ImageView) view.findViewById(R.id.m_);
        animContainer = (RelativeLayout) view.findViewById(R.id.m8);
        // Both overlay containers start hidden. stopAnimations hides them again when the ad
        // broadcast arrives or the view is destroyed.
        animContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        records = new ArrayList<>();
        scrollView = (NestedScrollView) view.findViewById(R.id.h5);
        Logger.info("mRecordData ---" + records.size());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.m7);
        refreshLayout.setColorSchemeResources(R.color.ax);
        // Pull to refresh reloads from the database. loadRecords then turns the spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
        ((MainActivity) getActivity()).addListener(new MainActivity.LoadingListener() {
            @Override
            public void onLoadingChanged(boolean loading) {
                Logger.info("refresh", "isUoloading:" + loading);
                // While an upload is running, every record not yet saved (1) is shown as uploading
                // (3). When it ends, the list is read again, so only the records saved show as 1.
                if (loading) {
                    for (RecordBean bean : records) {
                        if (bean.cloudType != 1) {
                            bean.cloudType = 3;//上传中
                        }
                    }
                } else {
                    loadRecords();
                }

                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Tries the extensions in a fixed order, mp3, amr, cr, 3gp, m4a, and returns the first file
     * that exists, or null. For example, if both X.amr and X.mp3 exist, X.mp3 is returned.
     */
    private File findRecordFile(String pathPrefix) {
        File file = null;
        File amrFile = new File(pathPrefix + ".amr");
        File crFile = new File(pathPrefix + ".cr");
        File mp3File = new File(pathPrefix + ".mp3");
        File gppFile = new File(pathPrefix + ".3gp");
        File m4aFile = new File(pathPrefix + ".m4a");
        if (mp3File.exists()) {
            file = mp3File;
        } else if (amrFile.exists()) {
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
     * Runs on ThreadPool. It fetches the remote list named by the "existing_file_id" preference,
     * merges it with this record, and posts the result back.
     */
    private void syncCloudData(final RecordBean record) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("drivesRec", "upDataCloud");
                    Gson gson = new Gson();
                    // An empty name is sent when the preference has never been set.
                    String cloudName = Prefs.getString("existing_file_id", "");
                    Logger.info("drivesRec", "name:" + cloudName);
                    // The response is parsed as JSON into a CloudBean. Any parse or network
                    // exception is caught below, which leaves the record not saved.
                    String response = HttpClient.getInstance().get("https://records.example/api/data_get?CloudName=" + cloudName);
                    Logger.info("drivesRec", "upDataCloud：" + response);
                    List<RecordBean> mergedRecords = new ArrayList<RecordBean>();
                    CloudBean cloudBean = gson.fromJson(response, CloudBean.class);
                    Logger.info("drivesRec", "cloudBean:" + cloudBean.toString());
                    List<RecordBean> cloudRecords = cloudBean.recordBeanList;
                    // This check comes after the fetch. A null record returns from inside the try,
                    // so it also skips the state reset and the redraw below.
                    if (record == null) {
                        return;
                    }
                    // Repeats in the remote list are dropped using contains. The record is then
                    // appended without a check. For example, [a, b, a] becomes [a, b], and then
                    // [a, b, r].
                    for (RecordBean bean : cloudRecords) {
                        if (!mergedRecords.contains(bean))
                            mergedRecords.add(bean);
                    }
                    mergedRecords.add(record);
                    CloudBean saveCloudBean = new CloudBean();
                    // The list name is read again from preferences for the posted body.
                    saveCloudBean.CloudName = Prefs.getString("existing_file_id", "");
                    saveCloudBean.recordBeanList = mergedRecords;
                    String json = gson.toJson(saveCloudBean);
                    // The record is marked saved (1) in memory and in the database only once the
                    // merged list has been posted.
                    if (!TextUtils.isEmpty(json) && HttpClient.getInstance().post("https://records.example/api/data_report", json) != null) {
                        record.cloudType = 1;
                        RecordDatabaseManager.getInstance(AppContext.getContext()).updateCloudType(record.sessionId, 1);
                    }
                    Logger.info("drivesRec", "post:" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or unreadable fetch, or a failed post, leaves it not saved (0).
                if (record.cloudType != 1) {
                    record.cloudType = 0;
                }
                // This redraw runs after success, failure and caught exceptions alike, so the row
                // always leaves state 3 here.
                uiHandler.sendEmptyMessage(0);

            }
        });
    }

    /**
     * Shows the list when it has records, and the empty view (scrollView) otherwise. It is called
     * only from onResume, not after a pull to refresh.
     */
    private void updateEmptyView() {
        if (records != null && records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载记录，主要逻辑
     */
    private void loadRecords() {
        // Replaces both the list and the adapter on each call, so all click listeners are attached
        // again.
        records = RecordDatabaseManager.getInstance(AppContext.getContext()).getRecords(100, recordKind);
        // Uses the application context. The listeners below are attached to this new adapter each
        // time.
        adapter = new RecordAdapter(AppContext.getContext(), records);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the current records list, so the position must still match what is on
                // screen.
                RecordBean recordBean = records.get(position);
                // This file lookup runs on the main thread, unlike the one in the save dialog.
                File file = findRecordFile(RECORD_DIR + recordBean.sessionId);
                Logger.info("rec", "file:" + file);
                if (file == null || !file.exists()) {
                    showPlayError();
                } else {
                    Logger.info("drivesTimes", "recordIntervalTimes:" + recordBean.recordInterval);
                    Intent intent = new Intent(getContext(), AudioPlayActivity.class);
                    // Passes the whole list and the tapped position, so the player can move
                    // between records.
                    intent.putExtra("to_play_activity_recordbean", (Serializable) records);
                    intent.putExtra("to_play_activity_position", position);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.u, R.anim.t);
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecordAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Intent intent = new Intent(getActivity(), SelectRecordActivity.class);
                // Opens the selection screen with code 0. The long-pressed position is not passed.
                intent.putExtra("code", 0);
                startActivity(intent);
            }
        });

        adapter.setOnCloudClickListener(new RecordAdapter.OnCloudClickListener() {
            @Override
            public void onCloudClick(final int position) {
                // Checks the network before anything else. When offline, only a toast shows. A
                // saved record (1) shows "Saved". Any other state, including 3, opens the dialog
                // again.
                ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                //判断网络情况
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    if (records.get(position).cloudType == 1) {
                        showToast("Saved");
                    } else {
                        showCloudSaveDialog(position);
                    }
                } else {
                    showToast("No network save failure");
                }
            }
        });

        // Turns off the pull-to-refresh spinner only if it is showing, so a plain reload from
        // onResume changes nothing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showPlayError() {
        Toast.makeText(AppContext.getContext(), "Play record failed, cannot find the record on your phone", Toast.LENGTH_SHORT).show();
    }


    /**
     * The client's connection callbacks do nothing. Each upload step handles its own result
     * instead.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void openCloudAccount() {
        Intent intent = new Intent(getContext(), CloudAccoutActivity.class);
        startActivity(intent);
    }

    /**
     * Needs an attached activity, because registerAdReceiver calls getActivity. The Drive client
     * is built with file scope but is not connected until an upload starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAdReceiver();
        driveClient = new GoogleApiClient.Builder(getContext())
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "refresh_data_type" flag triggers one reload and is then cleared, so it takes effect
        // only once per setting.
        if (Prefs.getBoolean("refresh_data_type", false)) {
            loadRecords();
            Prefs.putBoolean("refresh_data_type", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    /**
     * Stops the overlays and unregisters the receiver, logging any exception, for example when
     * registration had failed. It also drops pending redraw messages so none reach views that are
     * already gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAnimations();

        try {
            getActivity().unregisterReceiver(adLoadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added while away show up, and then picks the list or
        // the empty view.
        loadRecords();
        updateEmptyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client was built in onCreate, so it is not null here.
        driveClient.disconnect();
    }

    /**
     * 停止动画
     */
    private void stopAnimations() {

        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        if (animContainer != null && progressContainer != null) {
            animContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }

        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
            loadingDrawable = null;
        }

    }

    /**
     * Reacts only to the action built from the package name and a fixed suffix. Receiving it hides
     * the loading overlay.
     */
    private BroadcastReceiver adLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppContext.getContext().getPackageName() + ".intersitial.load.success")) {

                Logger.info("finish animation");
                stopAnimations();

            }

        }

    };

    private int[] gradientColors = new int[]{Color.parseColor("#278fa8"), Color.parseColor("#80278fa8")};

    private void registerAdReceiver() {

        try {

            IntentFilter filter = new IntentFilter();

            filter.addAction(AppContext.getContext().getPackageName() + ".intersitial.load.success");

            // Priority only affects ordered broadcasts. A failed registration is logged and leaves
            // the receiver unregistered.
            filter.setPriority(999);

            getActivity().registerReceiver(adLoadReceiver, filter);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Holds the file and record for one upload, so each request writes its own file and later
     * updates its own row.
     */
    class DriveUploadCallback implements ResultCallback {

        private File file;
        private RecordBean record;

        private DriveUploadCallback(File file, RecordBean record) {

            this.file = file;
            this.record = record;
        }

        @Override
        public void onResult(Result result) {
            onDriveContentsReady((DriveApi.DriveContentsResult) result);
        }

        /**
         * Copies the local file into the new Drive contents, then creates a starred file in the
         * root folder titled with the file name.
         */
        public void onDriveContentsReady(DriveApi.DriveContentsResult result) {

            Logger.info("drivesRec", "isSuccess:" + result.getStatus().isSuccess());
            // If the contents request fails, the row is redrawn but cloudType is left unchanged.
            if (!result.getStatus().isSuccess()) {
                uiHandler.sendEmptyMessage(0);
                return;
            }

            DriveContents driveContents = result.getDriveContents();

            OutputStream outputStream = null;
            if (driveClient == null) {
                uiHandler.sendEmptyMessage(0);
                return;
            }
            // get an output stream for writing file contents
            outputStream = driveContents.getOutputStream();
            Logger.info("drivesRec", "outputStream");
            BufferedOutputStream writer = new BufferedOutputStream(outputStream);

            Logger.info("drivesRec", "writer");
            try {
                BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
                Logger.info("drivesRec", "fin");
                if (input != null) {
                    // Copies in 8192-byte chunks. A 20000-byte file is written as 8192, 8192 and
                    // 3616 bytes.
                    byte[] buffer = new byte[1024 * 8];
                    int count;
                    Logger.info("drivesRec", "buffer");
                    while ((count = input.read(buffer)) != -1) {
                        writer.write(buffer, 0, count);
                        Logger.info("drivesRec", "offset:" + count);
                    }
                    input.close();
                }
                // Closing the buffered writer flushes its remaining bytes into the Drive contents
                // before createFile uses them.
                writer.close();
            } catch (IOException e) {
                // Nothing is uploaded from a copy that failed; the row goes back to not saved.
                record.cloudType = 0;
                uiHandler.sendEmptyMessage(0);
                Logger.error(e);
                return;
            }
            String name = file.getName();
            Logger.info("drivesRec", "name:" + name);
            MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                    .setTitle(file.getName())
                    .setStarred(true).build();
            // The file is created in the Drive root folder using the contents written above.
            Drive.DriveApi.getRootFolder(driveClient).createFile(driveClient, metadataChangeSet, driveContents)
                    .setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            // Only a created file goes on to the cloud list; a failed one leaves
                            // the row not saved (0).
                            if (result.getStatus().isSuccess()) {
                                syncCloudData(record);
                            } else {
                                record.cloudType = 0;
                            }
                            // The shared callback then logs success or, on failure, redraws to
                            // show the reset state.
                            driveFileCallback.onResult((DriveFolder.DriveFileResult) result);
                        }
                    });
        }
    }
}
