package com.app.messages;

/**
 * Stand-in for the ad SDK's full-screen ad (ads are not rebuilt): a loaded ad that AdManager.showAd
 * shows as a blank placeholder.
 */
public class FullScreenAd {
}
