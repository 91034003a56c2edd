/*
 * Holds one shared CryptoConfig, made eagerly and reached through getInstance; the private
 * constructor allows no other instance.
 */
package com.app.messages;

/**
 * The setting every FieldDescriptor is built with. This build keeps the field names exactly as
 * they are given, so it holds nothing.
 */
public class CryptoConfig {
    private static final CryptoConfig instance = new CryptoConfig();

    private CryptoConfig() {
    }

    public static CryptoConfig getInstance() {
        return instance;
    }
}
