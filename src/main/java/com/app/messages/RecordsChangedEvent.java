package com.app.messages;

/**
 * A record was changed or deleted in the player.
 */
public class RecordsChangedEvent extends DataEvent {
}
