/*
 * Base for the lock-screen info entries: each subclass supplies a title, icon, click behaviour,
 * tag and percent, and this class keeps the change listeners. notifyChanged can be called from any
 * thread, but listeners are always called on the main thread, either directly or through a Handler
 * post.
 */
package com.daldato.lockscreen.infoarea;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class InfoItem {
    protected Context mContext;
    /**
     * Guarded by synchronizing on the list itself, in add, remove and dispatch.
     */
    private List<OnChangeListener> listeners = new ArrayList<OnChangeListener>();
    private Handler mHandler;

    public interface OnChangeListener {
        void onChanged(InfoItem item);
    }

    public InfoItem(Context context) {
        this.mContext = context;
    }

    public void addListener(OnChangeListener l) {
        synchronized (listeners) {
            // The contains check stops duplicates, so a listener added twice is still called once
            // per change.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(OnChangeListener l) {
        synchronized (listeners) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    public void notifyChanged() {
        // Already on the main thread, listeners run before notifyChanged returns; from any other
        // thread they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchChanged();
        } else {
            if (mHandler == null) {
                // Created on first use off the main thread and reused for later posts.
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    dispatchChanged();
                }
            });
        }
    }

    private void dispatchChanged() {
        // The lock is held while callbacks run, so add or remove calls from other threads wait
        // until dispatch finishes.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onChanged(InfoItem.this);
            }
        }
    }

    public abstract String getTitle();

    /**
     * Default for items with no subtitle; none of the items here override it.
     */
    public String getSubtitle() {
        return null;
    }

    public abstract Drawable getDrawable();

    public abstract boolean isClickable();

    public abstract void onClick();

    public abstract String getTag();

    public abstract int getPercent();

}
