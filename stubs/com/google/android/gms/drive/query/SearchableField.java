package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Stand-in for Drive's query SearchableField: the metadata fields a query can test.
 */
public abstract class SearchableField {
    /**
     * Only TITLE here; Drive has more fields.
     */
    public static final SearchableField TITLE = new SearchableField() {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    abstract String valueOf(Metadata metadata);
}
