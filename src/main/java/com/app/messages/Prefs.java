/*
 * Static typed getters and setters over the call_recorder_prefs file of the application context.
 * Writes use apply, so a change is visible in memory at once and reaches disk later.
 */
package com.app.messages;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class Prefs {
    private static SharedPreferences prefs() {
        // Android keeps one instance for each file name, so repeated lookups share the same
        // in-memory map.
        return AppContext.getContext().getSharedPreferences("call_recorder_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
