package com.daldato.lockscreen;

import android.app.Activity;
import android.view.View;

/**
 * Base for panels that can notify a listener when they are dismissed.
 */
public abstract class DismissablePanel {
    private OnDismissListener dismissListener;

    public abstract View createView(Activity activity);

    void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * With no listener set, dismissing only returns; subclasses call this when the panel should
     * close.
     */
    protected void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    interface OnDismissListener {
        void onDismiss();
    }
}
