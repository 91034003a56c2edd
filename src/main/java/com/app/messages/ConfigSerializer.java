/*
 * Converts records to and from byte arrays in the binary wire format. The record drives a
 * BinaryWireProtocol over an in-memory stream, and failures are logged and turned into null
 * instead of being thrown.
 */
package com.app.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Turns a record into the bytes of the binary wire format and back, for passing it in an Intent
 * or a Bundle.
 */
public class ConfigSerializer {
    private static final Logger logger = LoggerFactory.getLogger(ConfigSerializer.class.getSimpleName());

    /**
     * Returns null for a null record or when it cannot be written.
     */
    public static byte[] serialize(RecordCodec record) {
        if (record == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // DataOutputStream does not buffer, so the bytes are all in the array as soon as write
            // returns and no flush is needed. Only CodecException is caught here; a runtime error
            // from the record propagates.
            record.write(new BinaryWireProtocol(bytes));
        } catch (CodecException e) {
            logger.error(e);
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Returns null for null bytes or bytes that do not decode as the given type.
     */
    public static <T extends RecordCodec> T deserialize(byte[] bytes, Class<T> type) {
        if (bytes == null) {
            return null;
        }
        try {
            // The type needs a public no-argument constructor. Any failure, from reflection or
            // from decoding, lands in the catch below and yields null.
            T record = type.newInstance();
            // Reading stops at the record's stop marker, so any bytes after it are ignored.
            record.read(new BinaryWireProtocol(new ByteArrayInputStream(bytes)));
            return record;
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }
}
