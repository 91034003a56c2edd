package com.google.android.gms.drive;

import com.app.messages.AppContext;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Drive API of Google Play services. Each Drive file is a folder under
 * files/Drive holding its contents and its metadata; new contents are written to a temporary file
 * there until a folder creates the file from them.
 */
public class DriveApi {

    static File folder() {
        File folder = new File(AppContext.getContext().getFilesDir(), "Drive");
        folder.mkdirs();
        return folder;
    }

    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        File[] files = folder().listFiles();
        List<Metadata> found = new ArrayList<>();
        if (files != null) {
            // Results come back sorted by file name from local folders, whereas the real query
            // asks the Drive service.
            Arrays.sort(files);
            for (File file : files) {
                Metadata metadata = Metadata.read(file);
                if (metadata != null && query.matches(metadata)) {
                    found.add(metadata);
                }
            }
        }
        return new PendingResult<>(new MetadataBufferResult(new Status(files != null), new MetadataBuffer(found)));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        try {
            File file = File.createTempFile("contents", ".tmp", folder());
            DriveContents contents = new DriveContents(file, new FileOutputStream(file));
            return new PendingResult<>(new DriveContentsResult(new Status(true), contents));
        } catch (IOException e) {
            return new PendingResult<>(new DriveContentsResult(new Status(false), null));
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder();
    }

    public static class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer metadataBuffer;

        MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
            this.status = status;
            this.metadataBuffer = metadataBuffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return metadataBuffer;
        }
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }
}
