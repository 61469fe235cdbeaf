package cn.garrilix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread with the application context given to init.
 */
public class ToastUtil {
    private static Context appContext;
    /**
     * Bound to the main looper when the class loads, so the class may first be used from any
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so the static field does not hold an
        // activity.
        appContext = context.getApplicationContext();
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showHint(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showError(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    /** Before init there is no context to show with, and the toast is dropped. */
    private static void show(final int resId, final int duration) {
        if (appContext == null) {
            return;
        }
        // Posting to the main looper makes the toast there, so show may be called from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, resId, duration).show();
            }
        });
    }
}
