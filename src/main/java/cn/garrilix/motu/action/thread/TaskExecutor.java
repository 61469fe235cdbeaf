/*
 * Keeps process-wide executors and handlers that init creates once and static methods then reach.
 * execute hands work to a cached thread pool, and postToMain queues a task on the handler built
 * during init. init must run before either of them is used.
 */
package cn.garrilix.motu.action.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池
 */
public class TaskExecutor {

    /**
     * 非后台执行线程池
     */
    private static ExecutorService executor = null;

    /**
     * 后台执行线程池
     */
    private static ExecutorService backgroundExecutor = null;

    /**
     * 延迟线程池
     */
    private static ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * 主线程handler
     */
    private static android.os.Handler mainHandler = null;

    /**
     * 子线程handlerThread
     */
    private static HandlerThread handlerThread = null;

    /**
     * 子线程handler
     */
    private static Handler internalHandler = null;

    /**
     * Guards init so that a second or concurrent call creates nothing new.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Requires init to have run, since until then executor is null.
     */
    public static void execute(Runnable event) {
        executor.execute(event);
    }

    /**
     * Before init the task is dropped without running.
     */
    public static void postToMain(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    public static void init() {
        if (initialized.compareAndSet(false, true)) {
            executor = Executors.newCachedThreadPool();
            backgroundExecutor = Executors.newCachedThreadPool();

            // The no-argument Handler binds to the looper of the calling thread, so the thread
            // that calls init decides where postToMain tasks run.
            mainHandler = new android.os.Handler();
            handlerThread = new HandlerThread("internal");
            handlerThread.setPriority(4);
            handlerThread.start();

            // getLooper waits until the started thread has its looper, which is why start comes
            // first.
            internalHandler = new Handler(handlerThread.getLooper());
        }
    }

}
