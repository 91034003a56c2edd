package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Stand-in for Drive's query Filter: a test on one file's metadata.
 */
public interface Filter {
    boolean matches(Metadata metadata);
}
