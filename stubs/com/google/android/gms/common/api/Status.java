package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: whether a call of the replacement Drive succeeded.
 */
public class Status {
    /**
     * This stub keeps only a flag, whereas the real Status also carries a status code and message.
     */
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
