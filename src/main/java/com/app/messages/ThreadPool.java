/*
 * One process-wide cached pool: a task reuses an idle thread or gets a new one, so tasks start at
 * once and run in no set order relative to each other.
 */
package com.app.messages;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (database, network, file copies) off the main thread.
 */
public class ThreadPool {
    /**
     * Never shut down; idle threads end on their own after a while.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
