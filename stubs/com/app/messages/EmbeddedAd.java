package com.app.messages;

/**
 * Stand-in for the ad SDK's embedded ad: a placeholder shown inside the app's own layout, which is
 * what every load of the stand-in gives.
 */
public class EmbeddedAd extends LoadedAd {
}
