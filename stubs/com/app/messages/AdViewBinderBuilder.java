package com.app.messages;

import android.content.Context;

/**
 * Stand-in for the ad SDK's view binder builder (ads are not rebuilt). The placeholder is blank, so
 * only the layout is used; the view ids are accepted and left unfilled.
 */
public class AdViewBinderBuilder extends AdViewBinder {

    public AdViewBinderBuilder(Context context) {
    }

    public AdViewBinderBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AdViewBinderBuilder setIconView(int id) {
        return this;
    }

    public AdViewBinderBuilder setTitleView(int id) {
        return this;
    }

    public AdViewBinderBuilder setBodyView(int id) {
        return this;
    }

    public AdViewBinderBuilder setCallToActionView(int id) {
        return this;
    }

    public AdViewBinderBuilder setMainImagePanel(int id) {
        return this;
    }

    public AdViewBinderBuilder setMainImageView(int id) {
        return this;
    }

    public AdViewBinderBuilder setAdChoicesPanel(int id) {
        return this;
    }

    public AdViewBinderBuilder setPrivacyView(int id) {
        return this;
    }

    public AdViewBinderBuilder setMoPubPrivacyView(int id) {
        return this;
    }
}
