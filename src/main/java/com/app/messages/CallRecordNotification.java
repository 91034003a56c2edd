/*
 * Declares an empty class with no fields or methods.
 */
package com.app.messages;

public class CallRecordNotification {
}
