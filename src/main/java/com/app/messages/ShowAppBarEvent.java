package com.app.messages;

/**
 * The main screen shows its whole app bar again.
 */
public class ShowAppBarEvent extends DataEvent {
}
