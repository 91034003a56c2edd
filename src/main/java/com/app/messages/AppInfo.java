/*
 * Looks up an installed app's launcher label and icon by package name through the PackageManager
 * of the given context. Both lookups fall back quietly instead of throwing.
 */
package com.app.messages;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The launcher name and icon of an installed app, by package name.
 */
public class AppInfo {

    /**
     * Returns "" for a null package and the package name itself when it is not installed.
     */
    public static String getAppName(Context ctx, String packageName) {
        if (packageName == null) {
            return "";
        }
        PackageManager pm = ctx.getPackageManager();
        try {
            // The label comes from the app's ApplicationInfo, fetched with no extra flags, and is
            // turned into a String because the manager returns a CharSequence.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is missing, or was uninstalled since the name was obtained, still gets a
            // displayable text.
            return packageName;
        }
    }

    /**
     * Returns null for a null package or one that is not installed.
     */
    public static Drawable getAppIcon(Context ctx, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return ctx.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
