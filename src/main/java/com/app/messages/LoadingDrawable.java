/*
 * Starts out running; stop clears it for good, since nothing sets it back.
 */
package com.app.messages;

/**
 * The record list's loading animation state: running until stopped.
 */
public class LoadingDrawable {
    private boolean running = true;

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }
}
