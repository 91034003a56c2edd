package com.app.messages;

import android.content.Context;

/**
 * Stand-in for the ad SDK's native view binder of AdManager (ads are not rebuilt). The placeholder
 * is blank, so only the layout is used; the view ids are accepted and left unfilled.
 */
public class NativeAdViewBinder {
    int layoutId;

    public NativeAdViewBinder(Context context) {
    }

    public NativeAdViewBinder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NativeAdViewBinder setIconId(int id) {
        return this;
    }

    public NativeAdViewBinder setTitleId(int id) {
        return this;
    }

    public NativeAdViewBinder setBodyId(int id) {
        return this;
    }

    public NativeAdViewBinder setCallToActionId(int id) {
        return this;
    }

    public NativeAdViewBinder setImageId(int id) {
        return this;
    }

    public NativeAdViewBinder setMediaId(int id) {
        return this;
    }

    public NativeAdViewBinder setRatingId(int id) {
        return this;
    }

    public NativeAdViewBinder setAdChoicesId(int id) {
        return this;
    }

    public NativeAdViewBinder setSponsoredId(int id) {
        return this;
    }
}
