/*
 * Holds the address of the server that the update check queries.
 */
package com.app.messages;

/**
 * Server addresses. updateUrl answers {"ret":200,"msg":<newest version code>}.
 */
public class AppConstants {
    public static final String updateUrl = "https://update.example/version/latest";
}
