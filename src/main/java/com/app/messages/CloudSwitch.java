/*
 * Reads and writes the cloud-saving setting under the Prefs key "cloud_switch", so every screen
 * sees the same stored value.
 */
package com.app.messages;

/**
 * The settings switch for saving recordings to the cloud, kept as one Prefs flag (off until turned on).
 */
public class CloudSwitch {

    public static boolean isEnabled() {
        return Prefs.getBoolean("cloud_switch", false);
    }

    public static void setEnabled(boolean enabled) {
        Prefs.putBoolean("cloud_switch", enabled);
    }
}
