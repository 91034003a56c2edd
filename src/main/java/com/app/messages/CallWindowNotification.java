/*
 * Declares an empty class with no members, so it does nothing.
 */
package com.app.messages;

public class CallWindowNotification {
}
