package com.google.android.gms.drive;

import java.util.List;

/**
 * Stand-in for Drive's MetadataBuffer: the metadata a query found.
 */
public class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    /** Drops the metadata; the buffer reads as empty afterwards. */
    public void release() {
        items.clear();
    }
}
