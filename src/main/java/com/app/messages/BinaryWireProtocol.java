/*
 * Implements WireProtocol over Java data streams, with one instance per direction. Records drive
 * it: their write calls emit field headers, values, list headers and the stop marker through a
 * DataOutputStream, and their read calls pull the same items back in the same order through a
 * DataInputStream. Every IOException, including end of stream, is rethrown as CodecException, so
 * callers handle a single checked type. The begin and end calls for structs, fields and lists are
 * empty, so the record's own call order alone shapes the bytes.
 */
package com.app.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The binary form of the wire format, big-endian. A field header is its type byte then its id
 * (i16); the stop marker is a lone type byte 0. Strings are an i32 byte count then UTF-8 bytes,
 * a bool is one byte, a double its 8 IEEE bytes, a list header the element type byte then an i32
 * count. Struct and list ends and struct names take no bytes.
 */
public class BinaryWireProtocol implements WireProtocol {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Exactly one of the two streams is set, by the constructor used. Calling a method of the
     * other direction throws NullPointerException.
     */
    private final DataInputStream in;
    private final DataOutputStream out;

    public BinaryWireProtocol(InputStream in) {
        this.in = new DataInputStream(in);
        this.out = null;
    }

    public BinaryWireProtocol(OutputStream out) {
        this.in = null;
        this.out = new DataOutputStream(out);
    }

    @Override
    public void writeStructBegin(StructDescriptor struct) {
    }

    @Override
    public void writeStructEnd() {
    }

    @Override
    public void writeFieldBegin(FieldDescriptor field) throws CodecException {
        try {
            // writeByte keeps the low 8 bits and writeShort the low 16. A bool field with id 1
            // gives the header bytes 02 00 01.
            out.writeByte(field.type);
            out.writeShort(field.id);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() throws CodecException {
        try {
            out.writeByte(0);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeString(String value) throws CodecException {
        // The count is of UTF-8 bytes, not chars. "héllo" has 5 chars but 6 bytes, so it is
        // written as 00 00 00 06 followed by those six bytes. A null value throws
        // NullPointerException before anything is written.
        byte[] bytes = value.getBytes(UTF_8);
        try {
            out.writeInt(bytes.length);
            out.write(bytes);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeI32(int value) throws CodecException {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeBool(boolean value) throws CodecException {
        try {
            // Written as 01 or 00. The reader accepts any nonzero byte as true.
            out.writeByte(value ? 1 : 0);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeDouble(double value) throws CodecException {
        try {
            // The exact 64-bit pattern is written, so readDouble returns the same value bit for
            // bit.
            out.writeLong(Double.doubleToLongBits(value));
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeListBegin(ListHeader list) throws CodecException {
        try {
            out.writeByte(list.elemType);
            out.writeInt(list.size);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void readStructBegin() {
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public FieldDescriptor readFieldBegin() throws CodecException {
        try {
            byte type = in.readByte();
            // The stop marker is a single byte. Reading an id after it would swallow the first two
            // bytes of whatever follows the struct.
            short id = type == 0 ? 0 : in.readShort();
            // Binary headers carry no name, so the descriptor gets an empty one and records
            // dispatch on id and type only.
            return new FieldDescriptor("", type, id, CryptoConfig.getInstance());
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public String readString() throws CodecException {
        try {
            int length = in.readInt();
            // Rejects a corrupt count before allocating. A count of 0 yields an empty string.
            if (length < 0) {
                throw new CodecException("negative string length " + length);
            }
            byte[] bytes = new byte[length];
            // Throws EOFException, wrapped as CodecException, when fewer than length bytes remain.
            in.readFully(bytes);
            return new String(bytes, UTF_8);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public int readI32() throws CodecException {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public boolean readBool() throws CodecException {
        try {
            return in.readByte() != 0;
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public double readDouble() throws CodecException {
        try {
            return Double.longBitsToDouble(in.readLong());
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public ListHeader readListBegin() throws CodecException {
        try {
            byte elemType = in.readByte();
            int size = in.readInt();
            // The caller is expected to read exactly size elements of elemType after this.
            return new ListHeader(elemType, size);
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public void readListEnd() {
    }
}
