package com.app.messages;

import android.content.Context;

/**
 * Stand-in for the ad SDK's native view binder of AdLoader.Options (ads are not rebuilt). The
 * placeholder is blank, so only the layout is used; the view ids are accepted and left unfilled.
 */
public class NativeViewBinder {
    int layoutId;

    public NativeViewBinder(Context context) {
    }

    public NativeViewBinder setLayoutRes(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NativeViewBinder setTitleId(int id) {
        return this;
    }

    public NativeViewBinder setBodyId(int id) {
        return this;
    }

    public NativeViewBinder setCallToActionId(int id) {
        return this;
    }

    public NativeViewBinder setIconId(int id) {
        return this;
    }

    public NativeViewBinder setMediaId(int id) {
        return this;
    }

    public NativeViewBinder setAdChoicesId(int id) {
        return this;
    }

    public NativeViewBinder setPriceId(int id) {
        return this;
    }

    public NativeViewBinder setStoreId(int id) {
        return this;
    }

    public NativeViewBinder setRatingId(int id) {
        return this;
    }
}
