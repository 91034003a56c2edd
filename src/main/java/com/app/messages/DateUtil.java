/*
 * Static helpers that read the clock and the display metrics of the application context.
 */
package com.app.messages;

import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as a day string, and the screen width.
 */
public class DateUtil {
    public static String getToday() {
        // Uses the device's default time zone, and Locale.US keeps the digits ASCII whatever the
        // user's locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        // The cast truncates, so 1080 pixels at density 2.625 is 411.4 and comes back as 411.
        return (int) (metrics.widthPixels / metrics.density);
    }
}
