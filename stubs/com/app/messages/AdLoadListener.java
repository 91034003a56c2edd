package com.app.messages;

/**
 * Stand-in for the ad SDK's load listener of AdManager.loadAd (ads are not rebuilt). onClicked is
 * never called by the stand-in.
 */
public abstract class AdLoadListener<T> {
    public abstract void onLoaded(T ad);

    public void onClicked(T ad) {
    }

    public void onError(T ad, int code, String message, Object extra) {
        Logger.info("ad error " + code + ": " + message);
    }
}
