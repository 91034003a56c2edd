package com.app.messages;

/**
 * Base of the events posted on the event bus; BaseEventFragment hears every one of them.
 */
public class DataEvent {
}
