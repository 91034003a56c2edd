/*
 * Shows whether the user is signed in to the cloud and runs sign-in and sign-out. Signing in
 * builds a GoogleApiClient for Drive and connects; onConnected then searches for the account file
 * by title and either uses the first match or creates the file in the root folder, and both paths
 * end in signedIn. signedIn stores the file id and the login flag in Prefs and redraws, and
 * showState reads the state back from Prefs alone. The views must be bound in onCreate before
 * showState or any callback runs.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.messages.BaseActivity;
import com.app.messages.Logger;
import com.app.messages.Prefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import rec.call.recorder.automatic.R;

/**
 * The Google Drive account. Signing in connects to Drive and finds (or creates) the account's file
 * there; its id becomes "existing_file_id", the name the cloud server keeps the record list under,
 * and "is_login" turns true. Signing out turns "is_login" false.
 */
public class CloudAccoutActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used both to find the file and to create it, so sign-ins keep landing on the same file while
     * it exists.
     */
    private static final String ACCOUNT_FILE = "call_recorder_cloud";

    /**
     * Replaced by a new client on every sign-in tap.
     */
    private GoogleApiClient driveClient;

    private TextView stateText;

    private View signInButton, signOutButton;

    /**
     * Reads only the stored flag, so after a restart the screen shows signed in whether or not
     * Drive is connected now.
     */
    private void showState() {
        boolean isLogin = Prefs.getBoolean("is_login", false);
        stateText.setText(isLogin ? R.string.settings_signed_in : R.string.settings_signed_out);
        signInButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        signOutButton.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    private void signedIn(DriveId driveId) {
        Logger.info("cloud", "signed in:" + driveId);
        // The DriveId's string form is what gets stored.
        Prefs.putString("existing_file_id", driveId.toString());
        Prefs.putBoolean("is_login", true);
        showState();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Matches the title exactly; with SCOPE_FILE the query only sees files this app may
        // access.
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, ACCOUNT_FILE)).build();
        Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                // A failed query and an empty result are treated alike: both go on to create a new
                // file.
                if (result.getStatus().isSuccess() && result.getMetadataBuffer().getCount() > 0) {
                    // With several matches, the first one in the buffer is used.
                    signedIn(result.getMetadataBuffer().get(0).getDriveId());
                    return;
                }
                Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult contentsResult) {
                        // The new file gets the same title so the next sign-in's query finds it.
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(ACCOUNT_FILE).build();
                        Drive.DriveApi.getRootFolder(driveClient).createFile(driveClient, changeSet, contentsResult.getDriveContents())
                                .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                    @Override
                                    public void onResult(DriveFolder.DriveFileResult fileResult) {
                                        // If creation fails, nothing is stored and the screen
                                        // stays signed out.
                                        if (fileResult.getStatus().isSuccess()) {
                                            signedIn(fileResult.getDriveFile().getDriveId());
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; the flag is untouched, so the screen keeps its current state.
        Logger.info("cloud", "connection failed");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_sign_in:
                // Each tap builds and connects a new client, with this activity as both the
                // connection callback and the failure listener.
                driveClient = new GoogleApiClient.Builder(this)
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_FILE)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                driveClient.connect();
                break;
            case R.id.settings_sign_out:
                // Only the flag changes; existing_file_id stays stored and the Drive client is
                // left as it is.
                Prefs.putBoolean("is_login", false);
                showState();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_cloud_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_cloud_account));
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stateText = findViewById(R.id.settings_label);
        signInButton = findViewById(R.id.settings_sign_in);
        signOutButton = findViewById(R.id.settings_sign_out);
        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        // Runs after the three views are bound, since showState uses them all.
        showState();
    }
}
