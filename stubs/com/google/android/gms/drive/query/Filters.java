package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Stand-in for Drive's query Filters.
 */
public class Filters {

    public static Filter eq(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                // Evaluated locally on stored metadata, not by Drive's service.
                return value.equals(field.valueOf(metadata));
            }
        };
    }

    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : filters) {
                    if (!filter.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
