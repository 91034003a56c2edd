/*
 * Models the cover settings as a record that round-trips through either a WireProtocol stream or a
 * JSONObject. read loops over field headers until the stop marker, dispatches by id and type, and
 * has a fresh CoverSlot decode each present slot from the same stream. write emits only the
 * non-null slots, in id order, then the stop marker. The JSON pair does the same with the field
 * names as keys. Equality compares the five slots pairwise through CoverSlot.isSameAs.
 */
package com.app.messages;

import org.json.JSONObject;

/**
 * The cover settings: one optional slot per CoverType (type 12, a nested CoverSlot). A null slot
 * is absent: it is left out on write, and equality treats two absent slots as equal. The field
 * names are plain: this record is new to the app.
 */
public class CoverConfig implements RecordCodec {
    /**
     * The empty name is never written: struct begins produce no bytes in BinaryWireProtocol, and
     * JSON uses only the field names.
     */
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("");
    /**
     * Each descriptor gives the JSON key through getName and the binary header through its type
     * and id. Changing an id makes bytes written earlier land in a different slot or be skipped.
     */
    public static final FieldDescriptor HOME_SLOT_FIELD = new FieldDescriptor("home", (byte) 12, (short) 1, CryptoConfig.getInstance());
    public static final FieldDescriptor APP_START_SLOT_FIELD = new FieldDescriptor("app_start", (byte) 12, (short) 2, CryptoConfig.getInstance());
    public static final FieldDescriptor APP_EXIT_SLOT_FIELD = new FieldDescriptor("app_exit", (byte) 12, (short) 3, CryptoConfig.getInstance());
    public static final FieldDescriptor FLOAT_SLOT_FIELD = new FieldDescriptor("float", (byte) 12, (short) 4, CryptoConfig.getInstance());
    public static final FieldDescriptor APP_USING_SLOT_FIELD = new FieldDescriptor("app_using", (byte) 12, (short) 5, CryptoConfig.getInstance());

    /**
     * Null means the slot is absent. Getters return the field as is, so callers must check for
     * null.
     */
    private CoverSlot homeSlot;
    private CoverSlot appStartSlot;
    private CoverSlot appExitSlot;
    private CoverSlot floatSlot;
    private CoverSlot appUsingSlot;

    @Override
    public void read(WireProtocol in) throws CodecException {
        in.readStructBegin();
        // The loop ends only at the stop marker or when the protocol throws. Running out of bytes
        // before the marker surfaces as CodecException from BinaryWireProtocol.
        for (; ; ) {
            FieldDescriptor field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // The header bytes 0C 00 02, for example, route the nested body that follows to
            // appStartSlot.
            switch (field.id) {
                case 1:
                    // An id that matches but has an unexpected type goes to ProtocolUtil.skip
                    // instead, and the slot keeps its earlier value.
                    if (field.type == 12) {
                        // A fresh slot is made each time, so a repeated id replaces the earlier
                        // slot instead of merging into it.
                        this.homeSlot = new CoverSlot();
                        this.homeSlot.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 12) {
                        this.appStartSlot = new CoverSlot();
                        this.appStartSlot.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 12) {
                        this.appExitSlot = new CoverSlot();
                        this.appExitSlot.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 12) {
                        this.floatSlot = new CoverSlot();
                        this.floatSlot.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 12) {
                        this.appUsingSlot = new CoverSlot();
                        this.appUsingSlot.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                // Ids other than 1 to 5 are not stored; they are handed to ProtocolUtil.skip.
                default:
                    ProtocolUtil.skip(in, field.type);
                    break;
            }
            // Every field is closed with readFieldEnd as the interface pairs them. In
            // BinaryWireProtocol this reads nothing.
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    /**
     * Only keys that are present are applied; slots without a key keep their current value. A key
     * whose value is not an object, or is JSON null, makes optJSONObject return null, and the
     * slot's readJson then fails, which ends as a CodecException.
     */
    @Override
    public void readJson(JSONObject in) throws CodecException {
        try {
            if (in.has(HOME_SLOT_FIELD.getName())) {
                this.homeSlot = new CoverSlot();
                this.homeSlot.readJson(in.optJSONObject(HOME_SLOT_FIELD.getName()));
            }
            if (in.has(APP_START_SLOT_FIELD.getName())) {
                this.appStartSlot = new CoverSlot();
                this.appStartSlot.readJson(in.optJSONObject(APP_START_SLOT_FIELD.getName()));
            }
            if (in.has(APP_EXIT_SLOT_FIELD.getName())) {
                this.appExitSlot = new CoverSlot();
                this.appExitSlot.readJson(in.optJSONObject(APP_EXIT_SLOT_FIELD.getName()));
            }
            if (in.has(FLOAT_SLOT_FIELD.getName())) {
                this.floatSlot = new CoverSlot();
                this.floatSlot.readJson(in.optJSONObject(FLOAT_SLOT_FIELD.getName()));
            }
            if (in.has(APP_USING_SLOT_FIELD.getName())) {
                this.appUsingSlot = new CoverSlot();
                this.appUsingSlot.readJson(in.optJSONObject(APP_USING_SLOT_FIELD.getName()));
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    /**
     * For a config with only floatSlot set, the binary output is 0C 00 04, then the slot's 24
     * bytes, then the stop byte 00: 28 bytes in all.
     */
    @Override
    public void write(WireProtocol out) throws CodecException {
        out.writeStructBegin(STRUCT_DESC);
        if (this.homeSlot != null) {
            out.writeFieldBegin(HOME_SLOT_FIELD);
            this.homeSlot.write(out);
            out.writeFieldEnd();
        }
        if (this.appStartSlot != null) {
            out.writeFieldBegin(APP_START_SLOT_FIELD);
            this.appStartSlot.write(out);
            out.writeFieldEnd();
        }
        if (this.appExitSlot != null) {
            out.writeFieldBegin(APP_EXIT_SLOT_FIELD);
            this.appExitSlot.write(out);
            out.writeFieldEnd();
        }
        if (this.floatSlot != null) {
            out.writeFieldBegin(FLOAT_SLOT_FIELD);
            this.floatSlot.write(out);
            out.writeFieldEnd();
        }
        if (this.appUsingSlot != null) {
            out.writeFieldBegin(APP_USING_SLOT_FIELD);
            this.appUsingSlot.write(out);
            out.writeFieldEnd();
        }
        // Without the stop marker, read would take whatever bytes follow the struct as another
        // field header.
        out.writeFieldStop();
        out.writeStructEnd();
    }

    /**
     * Absent slots produce no key, so readJson on this output leaves them null again and the JSON
     * round trip keeps absence.
     */
    @Override
    public void writeJson(JSONObject out) throws CodecException {
        try {
            if (this.homeSlot != null) {
                JSONObject result = new JSONObject();
                this.homeSlot.writeJson(result);
                out.put(HOME_SLOT_FIELD.getName(), result);
            }
            if (this.appStartSlot != null) {
                JSONObject result = new JSONObject();
                this.appStartSlot.writeJson(result);
                out.put(APP_START_SLOT_FIELD.getName(), result);
            }
            if (this.appExitSlot != null) {
                JSONObject result = new JSONObject();
                this.appExitSlot.writeJson(result);
                out.put(APP_EXIT_SLOT_FIELD.getName(), result);
            }
            if (this.floatSlot != null) {
                JSONObject result = new JSONObject();
                this.floatSlot.writeJson(result);
                out.put(FLOAT_SLOT_FIELD.getName(), result);
            }
            if (this.appUsingSlot != null) {
                JSONObject result = new JSONObject();
                this.appUsingSlot.writeJson(result);
                out.put(APP_USING_SLOT_FIELD.getName(), result);
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CoverConfig)) {
            return false;
        }
        // Equality is by slot contents, not identity, so a config decoded from the bytes of
        // another compares equal to it.
        return isSameAs((CoverConfig) obj);
    }

    /**
     * A slot present on only one side makes the configs unequal.
     */
    public boolean isSameAs(CoverConfig other) {
        if (other == null) {
            return false;
        }
        return sameSlot(homeSlot, other.homeSlot) &&
                sameSlot(appStartSlot, other.appStartSlot) &&
                sameSlot(appExitSlot, other.appExitSlot) &&
                sameSlot(floatSlot, other.floatSlot) &&
                sameSlot(appUsingSlot, other.appUsingSlot);
    }

    /**
     * Two nulls are equal and a null against a slot is unequal; two slots are compared field by
     * field through isSameAs.
     */
    private static boolean sameSlot(CoverSlot a, CoverSlot b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isSameAs(b);
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals for any field values.
        return 0;
    }

    public CoverSlot getHomeSlot() {
        return homeSlot;
    }

    public CoverSlot getAppStartSlot() {
        return appStartSlot;
    }

    public CoverSlot getAppExitSlot() {
        return appExitSlot;
    }

    public CoverSlot getFloatSlot() {
        return floatSlot;
    }

    public CoverSlot getAppUsingSlot() {
        return appUsingSlot;
    }
}
