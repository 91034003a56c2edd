/*
 * Serializable, so instances can travel in Intent or Bundle extras.
 */
package com.drabeto.callrecorder.bean;

import java.io.Serializable;

/**
 * A missed-call entry: the number and how many calls from it were missed.
 */
public class CallLogBean implements Serializable {
    public String number;
    public int count;
}
