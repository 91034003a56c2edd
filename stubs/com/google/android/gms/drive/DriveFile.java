package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Stand-in for Drive's DriveFile: one file folder under files/Drive.
 */
public class DriveFile {
    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /**
     * Ignores client, deletes immediately, returns void; Drive returns PendingResult<Status>.
     */
    public void delete(GoogleApiClient client) {
        File[] files = driveId.dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        driveId.dir.delete();
    }
}
