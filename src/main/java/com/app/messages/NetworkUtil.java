/*
 * Stateless static helpers. formatNumber produces the key that IgnoreListManager stores
 * ignore-list rows under and matches them by.
 */
package com.app.messages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state, unit conversions, the player's time arithmetic and phone number forms.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded, so 48 dp at density 2.625 is 126 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        // 3,725,000 ms gives 1 hour; the 125,000 ms left is 2 minutes; the remaining 5,000 ms is 5
        // seconds. The result is 1:02:05.
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** The share of total that current is, in whole percent (0 when total is 0). */
    public static int getProgressPercentage(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // current*100 is computed as a long, so 30,000 of 120,000 gives 25, truncated.
        return (int) (current * 100 / total);
    }

    /** The position in milliseconds that a percent progress stands for. */
    public static int progressToTimer(int progress, int total) {
        // The long cast stops the product from overflowing int; 100 times 30,000,000 ms would
        // exceed it.
        return (int) ((long) progress * total / 100);
    }

    /** Keeps the digits and a leading plus, so that spellings of one number compare equal. */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // A plus is kept only as the first kept character, so '+1 (555) 010-9999' gives
            // +15550109999 and '1+2' gives 12.
            if (Character.isDigit(c) || (c == '+' && builder.length() == 0)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
