/*
 * Builds the launcher shortcut to the news screen and asks the launcher to add or remove it. Both
 * methods use the application context from AppContext and the same intent from newsIntent, so the
 * removal broadcast describes the same target the shortcut opens.
 */
package com.app.messages;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.drabeto.callrecorder.modules.settings.activity.NewsActivity;

import rec.call.recorder.automatic.R;

/**
 * The pinned launcher shortcut that opens the news page (NewsActivity).
 */
public class ShortcutHelper {

    private static Intent newsIntent(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        // A shortcut's intent must carry an action, hence ACTION_MAIN.
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    /** Asks the launcher to pin the shortcut (through the install broadcast before Android 8). */
    public static void addShortcut() {
        Context context = AppContext.getContext();
        // The id "news" is what identifies this shortcut to the launcher.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "news")
                .setShortLabel(context.getString(R.string.settings_news))
                .setIcon(IconCompat.createWithResource(context, R.drawable.hb))
                .setIntent(newsIntent(context))
                .build();
        // With the null callback the app is not told whether the user accepted; the launcher may
        // ask for confirmation or ignore the request.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /** Asks launchers that take the uninstall broadcast to drop an earlier news icon. */
    public static void removeShortcut() {
        Context context = AppContext.getContext();
        // Launchers match the icon by its intent and name, so both extras must equal those used
        // when the icon was added.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newsIntent(context));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.settings_news));
        context.sendBroadcast(intent);
    }
}
