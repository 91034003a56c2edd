package com.google.android.gms.drive;

import java.io.File;
import java.io.OutputStream;

/**
 * Stand-in for Drive's DriveContents: new contents written to a temporary file in the Drive folder.
 */
public class DriveContents {
    final File file;
    private final OutputStream outputStream;

    DriveContents(File file, OutputStream outputStream) {
        this.file = file;
        this.outputStream = outputStream;
    }

    /**
     * Only output here; Drive also offers getInputStream and others.
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }
}
