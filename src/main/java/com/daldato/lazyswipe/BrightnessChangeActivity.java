/*
 * Applies the brightness level named by the "brightness_index" extra to this activity's window
 * through BrightnessHelper, then closes the activity after a short delay.
 */
package com.daldato.lazyswipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daldato.lazyswipe.toggle.BrightnessHelper;

/**
 * Applies the requested brightness level to its window and finishes shortly after.
 */
@SuppressLint("HandlerLeak")
public class BrightnessChangeActivity extends Activity {
    private Handler finishHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            BrightnessChangeActivity.this.finish();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives index 0.
        int index = getIntent()
                .getIntExtra("brightness_index", 0);
        BrightnessHelper.applyBrightness(getWindow(), index);
        // Any message finishes the activity, so the window stays up 300 ms after applyBrightness
        // before finish() runs.
        finishHandler.sendEmptyMessageDelayed(0, 300);
    }
}
