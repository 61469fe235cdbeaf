/*
 * Shares one process-wide executor with a single worker thread, so submitted tasks run one at a
 * time in the order they were submitted.
 */
package com.yahoo.search.android.trending.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;
    private final ExecutorService executor;

    static {
        // The instance is created eagerly when the class loads, so getInstance needs no locking.
        instance = new TaskExecutor();
    }

    private TaskExecutor() {
        this.executor = Executors.newFixedThreadPool(1);
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        this.executor.execute(task);
    }
}
