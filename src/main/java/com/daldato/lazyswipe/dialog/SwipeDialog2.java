/*
 * A base dialog built on LazySwipeApp's context that records in one static flag whether it is
 * shown, and closes itself and disables the slide once its window loses focus.
 */
package com.daldato.lazyswipe.dialog;

import android.app.Dialog;

import com.daldato.lazyswipe.LazySwipeApp;

/**
 * Closes itself when it loses window focus while shown.
 */
public class SwipeDialog2 extends Dialog {
    public static int LENGTH_SHORT = 1200;

    private static boolean shown = false;

    protected SwipeDialog2() {
        super(LazySwipeApp.getInstance().getContext());
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
        shown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    public static boolean isShown() {
        return shown;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is static and shared by every instance, so after any instance's dismiss a later
        // focus loss does nothing.
        if (!hasFocus && shown) {
            dismiss();

            LazySwipeApp.getInstance().disableSlide(true);
        }
    }
}
