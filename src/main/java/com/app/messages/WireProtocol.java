/*
 * Each write call has a read counterpart, and a reader must call them in the order the writer did.
 * A struct is written as writeStructBegin, then each field between writeFieldBegin and
 * writeFieldEnd, then writeFieldStop and writeStructEnd; lists are framed by writeListBegin with a
 * ListHeader and writeListEnd.
 */
package com.app.messages;

/**
 * The tagged wire format the records read and write. Type codes: 0 stop, 2 bool, 4 double,
 * 8 i32, 11 string, 12 struct, 15 list.
 */
public interface WireProtocol {
    void writeStructBegin(StructDescriptor struct) throws CodecException;

    void writeStructEnd() throws CodecException;

    void writeFieldBegin(FieldDescriptor field) throws CodecException;

    void writeFieldEnd() throws CodecException;

    /**
     * There is no readFieldStop; when reading, the stop comes back from readFieldBegin as a field
     * with type code 0.
     */
    void writeFieldStop() throws CodecException;

    void writeString(String value) throws CodecException;

    void writeI32(int value) throws CodecException;

    void writeBool(boolean value) throws CodecException;

    void writeDouble(double value) throws CodecException;

    void writeListBegin(ListHeader list) throws CodecException;

    void writeListEnd() throws CodecException;

    void readStructBegin() throws CodecException;

    void readStructEnd() throws CodecException;

    FieldDescriptor readFieldBegin() throws CodecException;

    void readFieldEnd() throws CodecException;

    String readString() throws CodecException;

    int readI32() throws CodecException;

    boolean readBool() throws CodecException;

    double readDouble() throws CodecException;

    ListHeader readListBegin() throws CodecException;

    void readListEnd() throws CodecException;
}
