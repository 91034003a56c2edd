/*
 * Static wrappers over android.util.Log. The Object forms go through String.valueOf, so null is
 * logged as "null" and an exception as its toString. error has no tagged form and always uses the
 * shared tag.
 */
package com.app.messages;

import android.util.Log;

/**
 * Writes the app's log lines to logcat under one tag, or under the tag given.
 */
public class Logger {
    private static final String TAG = "CallRecorder";

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
