/*
 * Keeps one shared background thread pool and one main-thread Handler in static fields. Both
 * fields stay null until initExecutors assigns them, so it must run before execute or postToMain.
 * Work handed to execute runs on a pool thread, and postToMain queues a Runnable on the main
 * looper.
 */
package com.fenvevo.emergency.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EmergencyExecutor {

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// Threads are numbered from 1 in creation order, e.g. "epool #1", then "epool #2".
			return new Thread(r, "epool #" + mCount.getAndIncrement());
		}
	};

	private static ThreadPoolExecutor executor = null;
	
	private static Handler mainHandler = null;

	public static void execute(Runnable task) {
		executor.execute(task);
	}
	
	public static void postToMain(Runnable task) {
		mainHandler.post(task);
	}

	public static void initExecutors() {
		mainHandler = new Handler(Looper.getMainLooper());
		// The queue has no capacity limit, so once the two core threads are busy new tasks wait in
		// it. ThreadPoolExecutor adds threads, up to six, only when its queue refuses a task. Idle
		// threads above the core count end after one second.
		executor = new ThreadPoolExecutor(2, 6, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), sThreadFactory);

	}
}
