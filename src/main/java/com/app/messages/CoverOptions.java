package com.app.messages;

import org.json.JSONObject;

/**
 * Seven fields, type 8 for i32 and type 2 for bool. Readers record presence, but both writers
 * always emit every field, so an unset field goes out as 0 or false.
 */
public class CoverOptions implements RecordCodec {
    private static final StructDescriptor STRUCT_DESC = new StructDescriptor("");
    public static final FieldDescriptor START_DELAY_FIELD = new FieldDescriptor("82B17CFA2B1709F7738862FD52496741", (byte) 8, (short) 1, CryptoConfig.getInstance());
    public static final FieldDescriptor DISPLAY_TIME_FIELD = new FieldDescriptor("6598BE6F304C0242D08863180A13E75A879CBEBFC0BFF4868125CBD7D011C171", (byte) 8, (short) 2, CryptoConfig.getInstance());
    public static final FieldDescriptor SKIP_TIME_FIELD = new FieldDescriptor("60D6FAB74FF29E332A9F526D62FEAE553836CBBC91F9DEFABC8EF1A486C1146C", (byte) 8, (short) 3, CryptoConfig.getInstance());
    public static final FieldDescriptor CLOSE_DELAY_FIELD = new FieldDescriptor("6A851C9C8AF5D2C230C3CD52871A33412BFDE70CFC472CF8C8F255F70C9DA2CF", (byte) 8, (short) 4, CryptoConfig.getInstance());
    public static final FieldDescriptor AUTO_CLOSE_FIELD = new FieldDescriptor("601B339AE2B9EE58217175C2B0530C3723EFD4582D5C8F5CF258AD0BE90C363A", (byte) 2, (short) 5, CryptoConfig.getInstance());
    public static final FieldDescriptor MAX_SHOW_COUNT_FIELD = new FieldDescriptor("744BD790DFAE4FA0D415B7253DD84936", (byte) 8, (short) 6, CryptoConfig.getInstance());
    public static final FieldDescriptor INTERVAL_FIELD = new FieldDescriptor("E20ACA0F08075CE276D9A9993E58F69B091A431A2EC41A7E5676313412AD1B3D", (byte) 8, (short) 7, CryptoConfig.getInstance());

    private int startDelay;
    private int displayTime;
    private int skipTime;
    private int closeDelay;
    private boolean autoClose;
    private int maxShowCount;
    private int interval;

    /**
     * Index i tracks presence of the field with id i + 1. Only the readers set entries, and only
     * to true.
     */
    private boolean[] presenceFlags = new boolean[7];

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
                    // A field is marked present only when it arrives with the expected type. A
                    // skipped field stays at its previous value and flag.
                    if (field.type == 8) {
                        this.startDelay = in.readI32();
                        setStartDelayPresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 8) {
                        this.displayTime = in.readI32();
                        setDisplayTimePresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 8) {
                        this.skipTime = in.readI32();
                        setSkipTimePresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 8) {
                        this.closeDelay = in.readI32();
                        setCloseDelayPresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 2) {
                        this.autoClose = in.readBool();
                        setAutoClosePresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 6:
                    if (field.type == 8) {
                        this.maxShowCount = in.readI32();
                        setMaxShowCountPresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                case 7:
                    if (field.type == 8) {
                        this.interval = in.readI32();
                        setIntervalPresent(true);
                    } else {
                        ProtocolUtil.skip(in, field.type);
                    }
                    break;
                default:
                    ProtocolUtil.skip(in, field.type);
                    break;
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        validate();
    }

    @Override
    public void readJson(JSONObject in) throws CodecException {
        validate();
        try {
            if (in.has(START_DELAY_FIELD.getName())) {
                // A key that is present marks the field present even when optInt falls back to 0
                // for a non-numeric value.
                this.startDelay = in.optInt(START_DELAY_FIELD.getName());
                setStartDelayPresent(true);
            }
            if (in.has(DISPLAY_TIME_FIELD.getName())) {
                this.displayTime = in.optInt(DISPLAY_TIME_FIELD.getName());
                setDisplayTimePresent(true);
            }
            if (in.has(SKIP_TIME_FIELD.getName())) {
                this.skipTime = in.optInt(SKIP_TIME_FIELD.getName());
                setSkipTimePresent(true);
            }
            if (in.has(CLOSE_DELAY_FIELD.getName())) {
                this.closeDelay = in.optInt(CLOSE_DELAY_FIELD.getName());
                setCloseDelayPresent(true);
            }
            if (in.has(AUTO_CLOSE_FIELD.getName())) {
                this.autoClose = in.optBoolean(AUTO_CLOSE_FIELD.getName());
                setAutoClosePresent(true);
            }
            if (in.has(MAX_SHOW_COUNT_FIELD.getName())) {
                this.maxShowCount = in.optInt(MAX_SHOW_COUNT_FIELD.getName());
                setMaxShowCountPresent(true);
            }
            if (in.has(INTERVAL_FIELD.getName())) {
                this.interval = in.optInt(INTERVAL_FIELD.getName());
                setIntervalPresent(true);
            }
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void write(WireProtocol out) throws CodecException {
        validate();
        out.writeStructBegin(STRUCT_DESC);
        // Written unconditionally, so a reader always sees all seven fields present after a wire
        // round trip.
        out.writeFieldBegin(START_DELAY_FIELD);
        out.writeI32(this.startDelay);
        out.writeFieldEnd();
        out.writeFieldBegin(DISPLAY_TIME_FIELD);
        out.writeI32(this.displayTime);
        out.writeFieldEnd();
        out.writeFieldBegin(SKIP_TIME_FIELD);
        out.writeI32(this.skipTime);
        out.writeFieldEnd();
        out.writeFieldBegin(CLOSE_DELAY_FIELD);
        out.writeI32(this.closeDelay);
        out.writeFieldEnd();
        out.writeFieldBegin(AUTO_CLOSE_FIELD);
        out.writeBool(this.autoClose);
        out.writeFieldEnd();
        out.writeFieldBegin(MAX_SHOW_COUNT_FIELD);
        out.writeI32(this.maxShowCount);
        out.writeFieldEnd();
        out.writeFieldBegin(INTERVAL_FIELD);
        out.writeI32(this.interval);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
    }

    @Override
    public void writeJson(JSONObject out) throws CodecException {
        validate();
        try {
            out.put(START_DELAY_FIELD.getName(), this.startDelay);
            out.put(DISPLAY_TIME_FIELD.getName(), this.displayTime);
            out.put(SKIP_TIME_FIELD.getName(), this.skipTime);
            out.put(CLOSE_DELAY_FIELD.getName(), this.closeDelay);
            out.put(AUTO_CLOSE_FIELD.getName(), this.autoClose);
            out.put(MAX_SHOW_COUNT_FIELD.getName(), this.maxShowCount);
            out.put(INTERVAL_FIELD.getName(), this.interval);
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    public void validate() {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CoverOptions)) {
            return false;
        }
        return this.isSameAs((CoverOptions) obj);
    }

    public boolean isSameAs(CoverOptions other) {
        if (other == null) {
            return false;
        }
        // Compares values only. Presence flags are ignored, so an unset field equals an explicit 0
        // or false.
        return this.startDelay == other.startDelay &&
                this.displayTime == other.displayTime &&
                this.skipTime == other.skipTime &&
                this.closeDelay == other.closeDelay &&
                this.autoClose == other.autoClose &&
                this.maxShowCount == other.maxShowCount &&
                this.interval == other.interval;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with isSameAs for any field values.
        return 0;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * These setters only change the presence flag and leave the value untouched.
     */
    public void setStartDelayPresent(boolean present) {
        presenceFlags[0] = present;
    }

    public void setDisplayTimePresent(boolean present) {
        presenceFlags[1] = present;
    }

    public void setSkipTimePresent(boolean present) {
        presenceFlags[2] = present;
    }

    public void setCloseDelayPresent(boolean present) {
        presenceFlags[3] = present;
    }

    public void setAutoClosePresent(boolean present) {
        presenceFlags[4] = present;
    }

    public void setMaxShowCountPresent(boolean present) {
        presenceFlags[5] = present;
    }

    public void setIntervalPresent(boolean present) {
        presenceFlags[6] = present;
    }
}
