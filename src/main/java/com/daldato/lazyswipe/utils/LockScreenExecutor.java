/*
 * Provides one shared thread pool for background tasks such as image downloads. A lazily created
 * singleton wraps a ThreadPoolExecutor with 3 core threads and a queue bounded at 200, and execute
 * hands each task straight to it.
 */
package com.daldato.lazyswipe.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LockScreenExecutor {
    private static LockScreenExecutor sInstance;

    private ThreadPoolExecutor mExecutor;

    /**
     * Threads beyond the 3 core ones start only once 200 tasks are waiting, up to 30, and they
     * exit after 1 second idle. With the queue full and 30 threads busy, execute throws
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(200);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names count up from 1: "LockScreenThread #1", "#2", and so on.
            return new Thread(r, "LockScreenThread #" + mCount.getAndIncrement());
        }
    };

    private LockScreenExecutor() {
        mExecutor = new ThreadPoolExecutor(3, 30, 1, TimeUnit.SECONDS, sPoolWorkQueue,
                sThreadFactory);
    }

    /**
     * Synchronized so that concurrent first calls create a single pool.
     */
    public static synchronized LockScreenExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new LockScreenExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
