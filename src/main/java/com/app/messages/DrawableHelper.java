/*
 * Hands the lookup to ContextCompat, which picks the call that suits the running API level.
 */
package com.app.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Loads a drawable resource on every API level.
 */
public class DrawableHelper {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
