package com.daldato.library.dxbase;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background looper that the library's handlers share, and a way onto the main thread.
 */
public class LooperProvider {

    private static HandlerThread workThread;

    private static Handler mainHandler;

    /**
     * The work thread is started on first use and runs for the life of the process.
     */
    public static synchronized Looper getWorkLooper() {
        // Synchronized so that concurrent first calls start only one thread. The thread is never
        // quit.
        if (workThread == null) {
            workThread = new HandlerThread("dx-work");
            workThread.start();
        }
        // getLooper() waits until the thread has prepared its looper.
        return workThread.getLooper();
    }

    public static synchronized void postToMain(Runnable task) {
        // Made on first use. A task posted from the main thread still runs later, not inline.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
