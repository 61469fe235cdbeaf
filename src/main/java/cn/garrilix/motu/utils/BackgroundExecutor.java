/*
 * Holds one lazily built thread pool for the process and runs submitted tasks on it.
 */
package cn.garrilix.motu.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundExecutor {
    private ThreadPoolExecutor executor;

    private BackgroundExecutor() {
        // Three core threads take tasks first, and extra threads, up to 30, start only once 200
        // tasks are waiting. With 30 threads busy and the queue full, execute throws
        // RejectedExecutionException. Idle extra threads end after one second.
        executor = new ThreadPoolExecutor(3, 30, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1, giving names such as "LockScreenThread #1".
            return new Thread(r, "LockScreenThread #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(200);

    private static BackgroundExecutor instance;

    /**
     * Synchronized, so concurrent first calls build only one pool.
     */
    public synchronized static BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
