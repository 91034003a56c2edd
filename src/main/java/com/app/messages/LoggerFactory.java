/*
 * Returns a new Logger on every call, whatever name is given.
 */
package com.app.messages;

/**
 * Hands out a Logger for a class name.
 */
public class LoggerFactory {
    public static Logger getLogger(String name) {
        return new Logger();
    }
}
