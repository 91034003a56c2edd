/*
 * Keeps one application-wide Context in a static field, so code without a context of its own can
 * still reach resources and services.
 */
package com.app.messages;

import android.content.Context;

/**
 * Holds the application context that MyApp sets at start, for code that has no context of its own.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        // Storing the application context rather than the caller's means the static field never
        // keeps an activity alive; a null argument throws NullPointerException here.
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        // Returns null until setContext has run.
        return context;
    }
}
