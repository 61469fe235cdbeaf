package com.daldato.lazyswipe.tile;

import android.content.Context;
import android.content.Intent;

import com.daldato.lazyswipe.LazySwipeApp;

/**
 * One quick-setting toggle of the tools page: it reads a device setting, changes it through the
 * Android API and tells its listener when the state changed.
 */
public abstract class TileModel {

    public interface ToggleListener {
        void onStateChanged(TileModel toggle, int oldState, int newState);
    }

    protected Context mContext;
    /** False once the setting can't be changed directly; the toggle then opens its settings screen. */
    protected boolean available;
    protected boolean mEnabled;
    protected ToggleListener listener;

    public TileModel(Context context) {
        mContext = context;
    }

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    public abstract String getKey();

    public abstract void onClick();

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * 1 while on, 0 while off; tiles with more states override it.
     */
    public int getValue() {
        return isEnabled() ? 1 : 0;
    }

    public void setValue(int value) {
        setEnabled(value != 0);
    }

    /**
     * Flips the state and tells the listener. Where the change is refused, the menu closes and the
     * given settings screen opens instead.
     */
    protected void toggleState(String settingsAction) {
        // setValue may clear available when the write is refused, so it is checked again after the
        // change.
        if (available) {
            int oldState = getValue();
            setValue(oldState == 0 ? 1 : 0);
            // A refused change is not reported to the listener, and the settings screen opens
            // below instead.
            if (available && listener != null) {
                listener.onStateChanged(this, oldState, getValue());
            }
        }
        // Also reached in the same call when the write has just failed, so that tap ends in the
        // settings screen.
        if (!available) {
            LazySwipeApp.getInstance().disableSlide(true);
            openSettings(settingsAction);
        }
    }

    /**
     * Opens a system settings screen from any context.
     */
    protected void openSettings(String action) {
        Intent intent = new Intent(action);
        // Needed because mContext need not be an activity, and starting an activity from other
        // contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
