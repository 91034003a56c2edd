package com.app.messages;

/**
 * Stand-in for the ad SDK's view binder of AdLoader.AdRequest (ads are not rebuilt): the layout the
 * blank placeholder is made from. AdViewBinderBuilder sets it up.
 */
public class AdViewBinder {
    int layoutId;
}
