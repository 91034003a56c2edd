/*
 * Holds a string key and value and two int bounds, and converts them to and from a field-tagged
 * binary struct through WireProtocol and to and from a JSONObject. Both readers assign only the
 * fields the input carries, while both writers omit null strings and always emit start and end. A
 * two-slot flag array records whether start and end came from input. validate runs at the end of
 * read and at the start of readJson, write and writeJson.
 */
package com.app.messages;

import org.json.JSONObject;

public class KeyRange implements RecordCodec {
    // Wire type codes: 0 stop, 8 i32, 11 string.
    private static final StructDescriptor EMPTY_STRUCT_NAME = new StructDescriptor("");

    /**
     * Each descriptor gives the JSON key through getName, plus the wire type code and field id
     * that read switches on, so ids 1 to 4 must stay unchanged for stored data to decode.
     */
    public static final FieldDescriptor KEY_FIELD=new FieldDescriptor("DD98148DF3C346230CA004046FF7085C",(byte)11,(short)1, CryptoConfig.getInstance());

    public static final FieldDescriptor VALUE_FIELD=new FieldDescriptor("4BBFD0E414B90E3EB31846BC1F236ECB",(byte)11,(short)2, CryptoConfig.getInstance());

    public static final FieldDescriptor START_FIELD=new FieldDescriptor("B3A931668C9EC4D5999BDBE08B5E4AA3",(byte)8,(short)3, CryptoConfig.getInstance());

    public static final FieldDescriptor END_FIELD=new FieldDescriptor("5230E5BDBAF6A41C949B6A2E2B71FB39",(byte)8,(short)4, CryptoConfig.getInstance());

    private String key ;

    private String value ;

    private int start ;

    private int end ;
    /**
     * Slot 0 is set for start and slot 1 for end, by read and readJson; write, writeJson and
     * isEqualTo ignore them, so an int never set is still emitted and compared as 0.
     */
    private boolean[] presenceFlags=new boolean[2];

    public KeyRange() {
    }



    /**
     * Method to get <code>key</code>
     *
     * @return value of <code>key</code>
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Loops until the type-0 stop field that write emits. A known id with an unexpected type, or
     * an unknown id, is skipped rather than rejected, so the rest of the struct still decodes.
     * Fields absent from the stream keep their prior values.
     */
    @Override
    public void read( WireProtocol protocol) throws CodecException {
        FieldDescriptor curField = null;
        protocol.readStructBegin();
        while (true) {
            curField = protocol.readFieldBegin();
            if (curField.type == 0) {
                break;
            }
            switch(curField.id) {
                case 1:
                    if (curField.type == 11) {
                        key = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 2:
                    if (curField.type == 11) {
                        value = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 3:
                    if (curField.type == 8) {
                        start = protocol.readI32();
                        markStartSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 4:
                    if (curField.type == 8) {
                        end = protocol.readI32();
                        markEndSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                default:
                    ProtocolUtil.skip(protocol, curField.type);
                    break;
            }

            protocol.readFieldEnd();
        }

        protocol.readStructEnd();

        validate();
    }

    /**
     * Assigns only keys jobj has, so reading into a filled object merges rather than replaces. Any
     * exception is rethrown as CodecException.
     */
    @Override
    public void readJson( JSONObject jobj) throws CodecException {
        validate();
        try {
            if (jobj.has(KEY_FIELD.getName())){
                key =jobj.optString(KEY_FIELD.getName());
            }
            if (jobj.has(VALUE_FIELD.getName())){
                value =jobj.optString(VALUE_FIELD.getName());
            }
            if (jobj.has(START_FIELD.getName())){
                // optInt gives 0 for a value it cannot convert, such as "abc", and the start flag
                // is still raised.
                start =jobj.optInt(START_FIELD.getName());
                markStartSet(true);
            }
            if (jobj.has(END_FIELD.getName())){
                end =jobj.optInt(END_FIELD.getName());
                markEndSet(true);
            }
        }
        catch( Exception ex) {
            throw new CodecException(ex);
        }
    }

    public void markStartSet( boolean present) {
        presenceFlags[0]=present;
    }

    /**
     * A null string matches only null: key null against "a" gives false, null against null passes.
     * start and end compare by value alone.
     */
    public boolean isEqualTo( KeyRange object) {
        if (object == null)
            return false;

        boolean same = true;
        if (this.hasKey() || object.hasKey()) {
            same = same && this.hasKey() && object.hasKey() && this.key.equals(object.key);
        }

        if (this.hasValue() || object.hasValue()) {
            same = same && this.hasValue() && object.hasValue() && this.value.equals(object.value);
        }

        same=same && this.start == object.start;
        same=same && this.end == object.end;
        return same;
    }

    /**
     * Writes ids in ascending order, then a stop field; key "k", null value, start 0 and end 5
     * produce fields 1, 3 and 4.
     */
    @Override
    public void write( WireProtocol protocol) throws CodecException {
        validate();

        protocol.writeStructBegin(EMPTY_STRUCT_NAME);

        if (this.key != null) {
            protocol.writeFieldBegin(KEY_FIELD);
            protocol.writeString(this.key);
            protocol.writeFieldEnd();
        }

        if (this.value != null) {
            protocol.writeFieldBegin(VALUE_FIELD);
            protocol.writeString(this.value);
            protocol.writeFieldEnd();
        }

        protocol.writeFieldBegin(START_FIELD);
        protocol.writeI32(this.start);
        protocol.writeFieldEnd();

        protocol.writeFieldBegin(END_FIELD);
        protocol.writeI32(this.end);
        protocol.writeFieldEnd();

        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    @Override
    public void writeJson( JSONObject jobj) throws CodecException {
        validate();
        try {
            if (this.key != null) {
                jobj.put(KEY_FIELD.getName(), this.key);
            }


            if (this.value != null) {
                jobj.put(VALUE_FIELD.getName(), this.value);
            }


            jobj.put(START_FIELD.getName(),Integer.valueOf(this.start));
            jobj.put(END_FIELD.getName(),Integer.valueOf(this.end));
        }
        catch( Exception ex) {
            throw new CodecException(ex);
        }
    }

    public void markEndSet( boolean present) {
        presenceFlags[1]=present;
    }

    /**
     * Method to check if <code>key</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasKey() {
        return this.key != null ;
    }

    /**
     * Method to get <code>value</code>
     *
     * @return value of <code>value</code>
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Method to check if <code>value</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasValue() {
        return this.value != null ;
    }

    /**
     * Method to get <code>start</code>
     *
     * @return value of <code>start</code>
     */
    public int getStart() {
        return this.start;
    }

    /**
     * Method to get <code>end</code>
     *
     * @return value of <code>end</code>
     */
    public int getEnd() {
        return this.end;
    }

    @Override
    public boolean equals( Object object) {
        if (object == null || !(object instanceof KeyRange))
            return false;
        else
            return this.isEqualTo(( KeyRange)object);
    }

    /**
     * A constant hash is consistent with equals for every pair, at the cost of placing all
     * instances in one hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Hook run around reading and writing; performs no checks.
     */
    public void validate() {
    }
}
