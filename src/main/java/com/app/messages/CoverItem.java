package com.app.messages;

import org.json.JSONObject;

/**
 * Four optional fields, where null means absent. Absent fields are left out on write, and equality
 * treats two absent values as equal.
 */
public class CoverItem implements RecordCodec {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("");
    /**
     * The byte in each descriptor is the wire type code the reader checks: 11 for strings, 12 for
     * a nested struct. The short is the field id.
     */
    public static final FieldDescriptor TOKEN_FIELD = new FieldDescriptor(
            "1974493B6662AEE910E6387F287CCE70", (byte) 11, (short) 1,
            CryptoConfig.getInstance());
    public static final FieldDescriptor NAME_FIELD = new FieldDescriptor(
            "F7B5FB61DD99168AC85D8EC72A777BB9", (byte) 11, (short) 2,
            CryptoConfig.getInstance());
    public static final FieldDescriptor URL_FIELD = new FieldDescriptor(
            "B1F6BCF5240FF35CE5F58EBFE576E637", (byte) 11, (short) 3,
            CryptoConfig.getInstance());
    public static final FieldDescriptor STYLE_FIELD = new FieldDescriptor(
            "2C7B8DD35B304E6099AC21EC72ED8B73", (byte) 12, (short) 4,
            CryptoConfig.getInstance());

    private String token;
    private String name;
    private String url;
    private CoverOptions style;

    @Override
    public void read(WireProtocol in) throws CodecException {
        in.readStructBegin();
        for (; ; ) {
            FieldDescriptor field = in.readFieldBegin();
            // Type 0 marks the end of the struct.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    // A known id with an unexpected type is skipped rather than read, so a
                    // mismatched field leaves the current value unchanged.
                    if (field.type == 11) {
                        this.token = in.readString();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.name = in.readString();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 11) {
                        this.url = in.readString();
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 12) {
                        this.style = new CoverOptions();
                        this.style.read(in);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                // Unknown ids are skipped, so records with fields added later still decode.
                default:
                    ProtocolUtil.skip(in, field.type);
                    break;
            }
            // readFieldEnd must follow every field, whether it was read or skipped, to keep the
            // stream aligned.
            in.readFieldEnd();
        }
        in.readStructEnd();
        validate();
    }

    @Override
    public void readJson(JSONObject in) throws CodecException {
        validate();
        try {
            if (in.has(TOKEN_FIELD.getName())) {
                this.token = in.optString(TOKEN_FIELD.getName());
            }
            if (in.has(NAME_FIELD.getName())) {
                this.name = in.optString(NAME_FIELD.getName());
            }
            if (in.has(URL_FIELD.getName())) {
                this.url = in.optString(URL_FIELD.getName());
            }
            if (in.has(STYLE_FIELD.getName())) {
                this.style = new CoverOptions();
                // optJSONObject returns null for a value that is not an object. The nested read
                // then fails, and that failure surfaces as a CodecException.
                this.style.readJson(in.optJSONObject(STYLE_FIELD.getName()));
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(WireProtocol out) throws CodecException {
        validate();
        out.writeStructBegin(STRUCT_DESC);
        // Only non-null fields are written, which keeps absence intact through a write and read
        // round trip.
        if (this.token != null) {
            out.writeFieldBegin(TOKEN_FIELD);
            out.writeString(this.token);
            out.writeFieldEnd();
        }
        if (this.name != null) {
            out.writeFieldBegin(NAME_FIELD);
            out.writeString(this.name);
            out.writeFieldEnd();
        }
        if (this.url != null) {
            out.writeFieldBegin(URL_FIELD);
            out.writeString(this.url);
            out.writeFieldEnd();
        }
        if (this.style != null) {
            out.writeFieldBegin(STYLE_FIELD);
            this.style.write(out);
            out.writeFieldEnd();
        }
        // The stop marker is the type 0 field that ends the reader loop.
        out.writeFieldStop();
        out.writeStructEnd();
    }

    @Override
    public void writeJson(JSONObject out) throws CodecException {
        validate();
        try {
            if (this.token != null) {
                out.put(TOKEN_FIELD.getName(), this.token);
            }
            if (this.name != null) {
                out.put(NAME_FIELD.getName(), this.name);
            }
            if (this.url != null) {
                out.put(URL_FIELD.getName(), this.url);
            }
            if (this.style != null) {
                JSONObject result = new JSONObject();
                this.style.writeJson(result);
                out.put(STYLE_FIELD.getName(), result);
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    public void validate() {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CoverItem)) {
            return false;
        }
        return isSameAs((CoverItem) obj);
    }

    public boolean hasToken() {
        return this.token != null;
    }

    public boolean hasName() {
        return this.name != null;
    }

    public boolean hasStyle() {
        return this.style != null;
    }

    public boolean hasUrl() {
        return this.url != null;
    }

    /**
     * A field present on only one side makes the items unequal. The style is compared through
     * CoverOptions.isSameAs.
     */
    public boolean isSameAs(CoverItem other) {
        if (other == null) {
            return false;
        }
        boolean thisPresent = hasToken();
        boolean otherPresent = other.hasToken();
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (!token.equals(other.token)) {
                return false;
            }
        }
        thisPresent = hasName();
        otherPresent = other.hasName();
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (!name.equals(other.name)) {
                return false;
            }
        }
        thisPresent = hasUrl();
        otherPresent = other.hasUrl();
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (!url.equals(other.url)) {
                return false;
            }
        }
        thisPresent = hasStyle();
        otherPresent = other.hasStyle();
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (!style.isSameAs(other.style)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals for any field values.
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public CoverOptions getStyle() {
        return style;
    }


}
