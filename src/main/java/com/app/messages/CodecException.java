/*
 * Carries encode and decode failures, either with a message or by wrapping the I/O or JSON error
 * that caused them.
 */
package com.app.messages;

/**
 * Thrown when a record cannot be encoded or decoded.
 */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
