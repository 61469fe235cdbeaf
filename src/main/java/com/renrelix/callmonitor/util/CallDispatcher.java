package com.renrelix.callmonitor.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.renrelix.callmonitor.model.CallMessage;

/**
 * Hands call messages, in order, to the registered handler on one background thread (the handler
 * looks numbers up over the network).
 */
public class CallDispatcher {

    private static CallDispatcher instance;

    private final HandlerThread thread;
    /**
     * volatile so a handler set by register is seen by dispatch on other threads; a second
     * register replaces the callback for later messages.
     */
    private volatile Handler handler;

    private CallDispatcher() {
        thread = new HandlerThread("CallDispatcher");
        thread.start();
    }

    public static synchronized CallDispatcher getInstance() {
        if (instance == null) {
            instance = new CallDispatcher();
        }
        return instance;
    }

    public void register(Handler.Callback callback) {
        handler = new Handler(thread.getLooper(), callback);
    }

    public void dispatch(CallMessage callMessage) {
        Handler h = handler;
        // Messages sent before register are dropped, not queued.
        if (h == null) {
            Logger.warn("CallDispatcher", " no handler registered, drop " + callMessage.callState);
            return;
        }
        // callState becomes Message.what and the CallMessage its obj; the single looper thread
        // handles them one at a time in send order.
        h.obtainMessage(callMessage.callState, callMessage).sendToTarget();
    }
}
