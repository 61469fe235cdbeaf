package cn.garrilix.lib;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly: messages that arrive after the owner is gone are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        // A weak reference only, so queued messages do not keep the owner alive.
        ownerRef = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T owner, Message msg);
}
