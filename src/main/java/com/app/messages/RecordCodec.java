/*
 * Any record type that implements this can be sent over a WireProtocol or stored as JSON, and
 * every method reports failure by throwing CodecException.
 */
package com.app.messages;

import org.json.JSONObject;

/**
 * A record that encodes itself to the tagged wire format and to JSON, and decodes from both.
 */
public interface RecordCodec {
    void read(WireProtocol in) throws CodecException;

    void write(WireProtocol out) throws CodecException;

    void readJson(JSONObject in) throws CodecException;

    void writeJson(JSONObject out) throws CodecException;
}
