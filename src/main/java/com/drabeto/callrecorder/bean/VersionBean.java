/*
 * A plain holder for two ints, and toString shows both for logging.
 */
package com.drabeto.callrecorder.bean;

/**
 * The version server's answer: ret 200 and, in msg, the newest version code.
 */
public class VersionBean {
    public int ret;
    public int msg;

    @Override
    public String toString() {
        return "VersionBean{ret=" + ret + ", msg=" + msg + "}";
    }
}
