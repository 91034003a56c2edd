/*
 * An immutable pair returned by readListBegin; skip reads size values of elemType.
 */
package com.app.messages;

/**
 * Starts a list on the wire: the type code of every element and how many follow.
 */
public class ListHeader {
    public final byte elemType;
    public final int size;

    public ListHeader(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
