package com.app.messages;

/**
 * Stand-in for the ad SDK's event listener of AdLoader.load (ads are not rebuilt). onClicked is
 * never called by the stand-in.
 */
public abstract class AdEventListener<T> {
    public abstract void onLoaded(T ad);

    public void onFailed(T ad, int code, String message, Object state) {
        Logger.info("ad failed " + code + ": " + message);
    }

    public void onClicked(T ad) {
    }
}
