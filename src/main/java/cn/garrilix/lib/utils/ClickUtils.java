/*
 * Throttles repeated clicks through one shared instance. shouldThrottle returns false for the
 * first call and true for any call within the next 500 ms, after which a posted Runnable clears
 * the busy flag.
 */
package cn.garrilix.lib.utils;

import android.os.Handler;

/**
 * 按钮防抖的工具类
 */
//CHECKSTYLE:OFF public
public class ClickUtils {
    private boolean busy = false;
    private Handler mHandler = new Handler();
    private static ClickUtils sInstance;

    public ClickUtils() {

    }

    public boolean testAndSetBusy() {
        boolean result = busy;
        if (!busy) {
            busy = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    busy = false;
                }
            }, 500);
        }
        return result;
    }

    /**
     * 是否要节流
     */
    public static synchronized boolean shouldThrottle() {
        if (sInstance == null) {
            sInstance = new ClickUtils();
        }
        return sInstance.testAndSetBusy();
    }
}
