package com.google.android.gms.drive;

import java.io.File;

/**
 * Stand-in for Drive's DriveId: the name of a file's folder under files/Drive.
 */
public class DriveId {
    final File dir;

    DriveId(File dir) {
        this.dir = dir;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public String toString() {
        return "DriveId:" + dir.getName();
    }
}
