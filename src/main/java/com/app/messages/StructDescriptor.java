/*
 * A name holder fixed at construction and passed to writeStructBegin.
 */
package com.app.messages;

/**
 * Names a struct at writeStructBegin. The binary format does not write it.
 */
public class StructDescriptor {
    public final String name;

    public StructDescriptor(String name) {
        this.name = name;
    }
}
