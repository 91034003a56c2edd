/*
 * A lazily made singleton that polls on the main looper. start posts check, which posts itself
 * again every second while UsagePopupDialog.shouldShow is true. Once that is false, polling stops
 * and each listener hears MODE_ALLOWED once; a later start checks again.
 */
package com.app.messages;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the usage-access permission once a second while started, and tells its listeners once
 * it has been granted.
 */
public class PermissionLocker {

    public interface Listener {
        void onPermissionChanged(int state);
    }

    private static PermissionLocker instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private boolean running;

    private PermissionLocker(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static PermissionLocker getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionLocker(context);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A listener added twice keeps a single entry and is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!running) {
            running = true;
            // The first check runs on a later main-looper turn, not inside start.
            handler.post(check);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Covers a run that was already dequeued when stop was called.
            if (!running) {
                return;
            }
            if (UsagePopupDialog.shouldShow(context)) {
                handler.postDelayed(this, 1000);
                return;
            }
            running = false;
            // Iterating a copy lets a listener remove itself during its call.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPermissionChanged(AppOpsManager.MODE_ALLOWED);
            }
        }
    };
}
