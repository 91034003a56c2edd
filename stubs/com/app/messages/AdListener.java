package com.app.messages;

/**
 * Stand-in for the ad SDK's listener of AdLoader.loadAd (ads are not rebuilt). The stand-in reports
 * loaded or failed, never closed.
 */
public interface AdListener<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(T ad);

    void onAdClosed(T ad);
}
