/*
 * An immutable value that names one field of a record. The codec reads its public type and id
 * directly, as ProtocolUtil.skip does when it passes over a field. getName hands back the stored
 * text unchanged.
 */
package com.app.messages;

/**
 * One field of a record: its JSON name, its wire type code and its id. A reader gets one back
 * from readFieldBegin with the type and id of the field that follows (type 0 ends the struct).
 */
public class FieldDescriptor {
    private final String name;
    public final byte type;
    public final short id;
    private final CryptoConfig cryptoConfig;

    public FieldDescriptor(String name, byte type, short id, CryptoConfig cryptoConfig) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.cryptoConfig = cryptoConfig;
    }

    /**
     * The name exactly as it was given; it is the field's JSON key.
     */
    public String getName() {
        return name;
    }
}
