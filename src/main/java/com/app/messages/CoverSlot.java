/*
 * Models one cover slot's four flags and its duration as a record that round-trips through a
 * WireProtocol stream or a JSONObject. read loops over field headers until the stop marker and
 * stores each field whose id and type match; write emits all five fields in id order, then the
 * stop marker. The JSON pair uses the field names as keys. CoverConfig nests one instance per
 * cover type and relies on isSameAs for its own equality.
 */
package com.app.messages;

import org.json.JSONObject;

/**
 * The settings of one cover slot: four flags (type 2, bool) and the display duration in
 * milliseconds (type 8, i32). Both writers always emit every field, so an unset one goes out as
 * false or 0. The field names are plain: this record is new to the app.
 */
public class CoverSlot implements RecordCodec {
    /**
     * The empty name never reaches the output: struct begins produce no bytes in binary, and JSON
     * uses only the field names.
     */
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("");
    /**
     * The name is the JSON key; the type and id form the binary header. Ids 1 to 5 must stay as
     * they are to read earlier bytes.
     */
    public static final FieldDescriptor ENABLED_FIELD = new FieldDescriptor("enabled", (byte) 2, (short) 1, CryptoConfig.getInstance());
    public static final FieldDescriptor ALLOWED_FIELD = new FieldDescriptor("allowed", (byte) 2, (short) 2, CryptoConfig.getInstance());
    public static final FieldDescriptor SHOWN_FIELD = new FieldDescriptor("shown", (byte) 2, (short) 3, CryptoConfig.getInstance());
    public static final FieldDescriptor ACTIVE_FIELD = new FieldDescriptor("active", (byte) 2, (short) 4, CryptoConfig.getInstance());
    public static final FieldDescriptor DURATION_FIELD = new FieldDescriptor("duration", (byte) 8, (short) 5, CryptoConfig.getInstance());

    /**
     * A fresh slot starts false and 0. read and readJson leave a field unchanged when their input
     * lacks it.
     */
    private boolean enabled;
    private boolean allowed;
    private boolean shown;
    private boolean active;
    private int duration;

    @Override
    public void read(WireProtocol in) throws CodecException {
        in.readStructBegin();
        // The loop ends only at the stop marker, or with a CodecException when the protocol fails
        // or the bytes run out first.
        for (; ; ) {
            FieldDescriptor field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    // A bool sent under another type is not stored; it goes to ProtocolUtil.skip
                    // and the field keeps its value.
                    if (field.type == 2) {
                        this.enabled = in.readBool();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 2) {
                        this.allowed = in.readBool();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 2) {
                        this.shown = in.readBool();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 2) {
                        this.active = in.readBool();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 5:
                    // The duration is taken only as an i32. A value under any other type is
                    // skipped, so duration stays as it was.
                    if (field.type == 8) {
                        this.duration = in.readI32();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                // Ids other than 1 to 5 are handed to ProtocolUtil.skip.
                default:
                    ProtocolUtil.skip(in, field.type);
                    break;
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    @Override
    public void readJson(JSONObject in) throws CodecException {
        try {
            if (in.has(ENABLED_FIELD.getName())) {
                // optBoolean yields true for a JSON true or the string "true" in any case, and
                // false for anything else, such as the number 1.
                this.enabled = in.optBoolean(ENABLED_FIELD.getName());
            }
            if (in.has(ALLOWED_FIELD.getName())) {
                this.allowed = in.optBoolean(ALLOWED_FIELD.getName());
            }
            if (in.has(SHOWN_FIELD.getName())) {
                this.shown = in.optBoolean(SHOWN_FIELD.getName());
            }
            if (in.has(ACTIVE_FIELD.getName())) {
                this.active = in.optBoolean(ACTIVE_FIELD.getName());
            }
            if (in.has(DURATION_FIELD.getName())) {
                // optInt truncates numbers and parses numeric strings; 1500.9 becomes 1500, and a
                // value it cannot convert becomes 0.
                this.duration = in.optInt(DURATION_FIELD.getName());
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    /**
     * Each bool field takes a 3-byte header plus 1 byte, 16 bytes for the four; the duration takes
     * 3 plus 4 bytes. With the stop byte, a slot is always 24 bytes.
     */
    @Override
    public void write(WireProtocol out) throws CodecException {
        out.writeStructBegin(STRUCT_DESC);
        out.writeFieldBegin(ENABLED_FIELD);
        out.writeBool(this.enabled);
        out.writeFieldEnd();
        out.writeFieldBegin(ALLOWED_FIELD);
        out.writeBool(this.allowed);
        out.writeFieldEnd();
        out.writeFieldBegin(SHOWN_FIELD);
        out.writeBool(this.shown);
        out.writeFieldEnd();
        out.writeFieldBegin(ACTIVE_FIELD);
        out.writeBool(this.active);
        out.writeFieldEnd();
        out.writeFieldBegin(DURATION_FIELD);
        out.writeI32(this.duration);
        out.writeFieldEnd();
        // The stop marker lets an enclosing CoverConfig read continue with its own next field
        // header.
        out.writeFieldStop();
        out.writeStructEnd();
    }

    @Override
    public void writeJson(JSONObject out) throws CodecException {
        try {
            // Every key is written, so readJson on this output sets all five fields.
            out.put(ENABLED_FIELD.getName(), this.enabled);
            out.put(ALLOWED_FIELD.getName(), this.allowed);
            out.put(SHOWN_FIELD.getName(), this.shown);
            out.put(ACTIVE_FIELD.getName(), this.active);
            out.put(DURATION_FIELD.getName(), this.duration);
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CoverSlot)) {
            return false;
        }
        return this.isSameAs((CoverSlot) obj);
    }

    /**
     * All five fields must match. Slots that differ only in duration, 1500 against 2000, are not
     * the same.
     */
    public boolean isSameAs(CoverSlot other) {
        if (other == null) {
            return false;
        }
        return this.enabled == other.enabled &&
                this.allowed == other.allowed &&
                this.shown == other.shown &&
                this.active == other.active &&
                this.duration == other.duration;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with isSameAs for any field values.
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isActive() {
        return active;
    }

    public int getDuration() {
        return duration;
    }
}
