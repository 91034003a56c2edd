package com.google.android.gms.drive;

/**
 * Stand-in for Google Drive of Google Play services (play-services-drive is not served and Play
 * services cannot run here). "Drive" is a folder named Drive under the app's files directory.
 */
public class Drive {
    /**
     * A string in this stub, whereas the real Drive.API is an Api object and SCOPE_FILE is a
     * Scope.
     */
    public static final String API = "drive";
    public static final String SCOPE_FILE = "drive.file";
    public static final DriveApi DriveApi = new DriveApi();
}
