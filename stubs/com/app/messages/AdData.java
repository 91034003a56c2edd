package com.app.messages;

/**
 * Stand-in for the ad SDK's ad data of AdLoader.loadAd (ads are not rebuilt): a blank placeholder.
 */
public class AdData {
}
