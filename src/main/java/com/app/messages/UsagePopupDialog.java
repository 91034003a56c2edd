/*
 * A dialog that explains usage access and sends the user to the system screen that grants it.
 * shouldShow is a static check that callers run first; it asks AppOpsManager about the usage-stats
 * operation for this app's uid and package.
 */
package com.app.messages;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import rec.call.recorder.automatic.R;

/**
 * Asks for usage access, which the app needs to tell which app is on top; its button opens the
 * system's usage-access settings.
 */
public class UsagePopupDialog extends Dialog {

    public UsagePopupDialog(final Context context) {
        super(context, R.style.er);
        setContentView(R.layout.dialog_usage_popup);
        findViewById(R.id.usage_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Needed when the context is not an Activity, because starting an activity from
                // outside one requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Dismissed right after launching, so it is gone when the user comes back; the
                // caller can run shouldShow again to decide whether to show it once more.
                dismiss();
            }
        });
    }

    /** True while usage access is not granted. */
    public static boolean shouldShow(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED counts as not granted, including MODE_DEFAULT and
        // MODE_IGNORED.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) != AppOpsManager.MODE_ALLOWED;
    }
}
