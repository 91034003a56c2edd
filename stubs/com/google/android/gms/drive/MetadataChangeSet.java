package com.google.android.gms.drive;

/**
 * Stand-in for Drive's MetadataChangeSet: the title and star of a file to create.
 */
public class MetadataChangeSet {
    final String title;
    final boolean starred;

    private MetadataChangeSet(String title, boolean starred) {
        this.title = title;
        this.starred = starred;
    }

    public static class Builder {
        private String title = "";
        private boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, starred);
        }
    }
}
