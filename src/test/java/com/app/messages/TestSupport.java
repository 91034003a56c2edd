/*
 * Drops each cached database singleton through reflection so that the next getInstance builds a
 * fresh one. Every listed class must declare a static field named instance, or getDeclaredField
 * throws.
 */
package com.app.messages;

import java.lang.reflect.Field;

/**
 * The app keeps its database managers in static fields; Robolectric gives each test a new
 * application and database, so the tests drop those instances first.
 */
public class TestSupport {
    public static void resetDatabases() throws Exception {
        for (Class<?> type : new Class<?>[]{RecordDatabaseHelper.class, RecordDatabaseManager.class,
                BlackNumberDatabaseManager.class, IgnoreListManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // Only a RecordDatabaseHelper instance is closed before being cleared; the manager
            // instances are just set to null.
            if (field.get(null) instanceof RecordDatabaseHelper) {
                ((RecordDatabaseHelper) field.get(null)).close();
            }
            field.set(null, null);
        }
    }
}
