package com.app.messages;

/**
 * Stand-in for the ad SDK's loaded ad (ads are not rebuilt): a blank placeholder.
 */
public class LoadedAd {
}
