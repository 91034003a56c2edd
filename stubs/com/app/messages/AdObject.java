package com.app.messages;

/**
 * Stand-in for the ad SDK's ad object of AdLoader.load (ads are not rebuilt): a blank placeholder.
 */
public class AdObject {
}
