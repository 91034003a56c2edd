package com.app.messages;

/**
 * The record list changed; the record pages reload.
 */
public class RecordDataChangedEvent extends DataEvent {
}
