package com.daldato.library.notify.network;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The library's own background thread: the data pipe's requests and other queued work run on it
 * one after another.
 */
public class NetworkThread {

    private static Handler handler;

    /**
     * Synchronized so that only one thread is started. The thread is never quit.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("notify-network");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        // Tasks run one at a time in the order they are posted, so a slow request holds up
        // everything queued behind it.
        getHandler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }
}
