package com.daldato.library.notify.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A pool with one thread per processor for work that may run side by side.
 */
public class TaskExecutor {

    /**
     * Built once and never shut down; tasks beyond the thread count wait in the pool's queue.
     */
    private static final ExecutorService executor =
            Executors.newFixedThreadPool(CpuConstants.availableProcessors);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
