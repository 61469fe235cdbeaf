/*
 * Shares one lazily created, synchronized singleton that runs submitted Runnables on a thread pool
 * whose threads are named with a rising counter.
 */
package com.daldato.lockscreen.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool manager.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager sInstance;
    /**
     * Keeps 3 core threads and queues up to 200 further tasks; extra threads up to 30 start only
     * once the queue is full, idle extras stop after 1 second, and with all 30 busy and the queue
     * full execute throws RejectedExecutionException under the default policy.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3,
                    30, 1L, TimeUnit.SECONDS,
                    sPoolWorkQueue, sThreadFactory);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "LockScreenThread #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
                    new LinkedBlockingQueue<Runnable>(200);

    private ThreadPoolManager() {}

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }

        return sInstance;
    }

    /**
     * Entry point for execute tasks.
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
