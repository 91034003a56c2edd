package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Drive's Metadata, read from the metadata file in a file's folder. Deleted files are
 * removed outright, so a listed file is never trashed and can always be trashed.
 */
public class Metadata {
    static final String CONTENT = "content";
    private static final String METADATA = "metadata.properties";

    private final DriveId driveId;
    private final Properties properties;

    private Metadata(DriveId driveId, Properties properties) {
        this.driveId = driveId;
        this.properties = properties;
    }

    static Metadata read(File dir) {
        File file = new File(dir, METADATA);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return new Metadata(new DriveId(dir), properties);
    }

    static boolean write(File dir, MetadataChangeSet changeSet) {
        Properties properties = new Properties();
        properties.setProperty("title", changeSet.title);
        // Original filename is just the title here; Drive keeps it separately.
        properties.setProperty("originalFilename", changeSet.title);
        properties.setProperty("starred", String.valueOf(changeSet.starred));
        try (OutputStream out = new FileOutputStream(new File(dir, METADATA))) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getTitle() {
        return properties.getProperty("title");
    }

    public String getOriginalFilename() {
        return properties.getProperty("originalFilename");
    }

    /**
     * Fixed false here; Drive reports the file's real trashed state.
     */
    public boolean isTrashed() {
        return false;
    }

    /**
     * Fixed true here; Drive reports whether the file can be trashed.
     */
    public boolean isTrashable() {
        return true;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
