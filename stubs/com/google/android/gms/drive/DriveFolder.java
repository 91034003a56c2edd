package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for Drive's root folder: creating a file moves the written contents into a new file
 * folder and stores the title (also kept as the original file name) and the star.
 */
public class DriveFolder {

    DriveFolder() {
    }

    /**
     * Ignores the client and does all file work before returning, where Drive works asynchronously
     * through the connected client.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        File dir = new File(DriveApi.folder(), UUID.randomUUID().toString());
        boolean created = contents != null && dir.mkdir()
                && contents.file.renameTo(new File(dir, Metadata.CONTENT))
                && Metadata.write(dir, changeSet);
        DriveFile driveFile = created ? new DriveFile(new DriveId(dir)) : null;
        return new PendingResult<>(new DriveFileResult(new Status(created), driveFile));
    }

    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return driveFile;
        }
    }
}
