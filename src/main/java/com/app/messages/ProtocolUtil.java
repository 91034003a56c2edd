/*
 * Static helpers over WireProtocol. skip recurses into structs and lists, calling the same begin
 * and end methods a typed reader would.
 */
package com.app.messages;

/**
 * Helpers shared by the record readers.
 */
public class ProtocolUtil {

    /**
     * Reads past one value of the given wire type, nested structs and lists included, so a reader
     * can pass over a field it does not know or that came with an unexpected type.
     */
    public static void skip(WireProtocol in, byte type) throws CodecException {
        switch (type) {
            case 2:
                in.readBool();
                break;
            case 4:
                in.readDouble();
                break;
            case 8:
                in.readI32();
                break;
            case 11:
                in.readString();
                break;
            case 12:
                in.readStructBegin();
                for (; ; ) {
                    FieldDescriptor field = in.readFieldBegin();
                    // Type 0 is the stop marker after the last field, and no readFieldEnd follows
                    // it.
                    if (field.type == 0) {
                        break;
                    }
                    skip(in, field.type);
                    in.readFieldEnd();
                }
                in.readStructEnd();
                break;
            case 15:
                ListHeader list = in.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    // Every element has the header's single type. A size of 0 reads nothing
                    // between begin and end.
                    skip(in, list.elemType);
                }
                in.readListEnd();
                break;
            default:
                // An unknown code stops the whole read, because there is no way to know how long
                // its value is.
                throw new CodecException("cannot skip wire type " + type);
        }
    }
}
