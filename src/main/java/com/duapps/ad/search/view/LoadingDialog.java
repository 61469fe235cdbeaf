/*
 * Shows a fullscreen loading dialog with a spinning circle image and a text message. onStart
 * starts an endless rotation and copies the stored message into the text view, and onStop clears
 * the animation. setMessage works before or during display. Before display it only stores the text
 * for the next onStart, and during display it updates the view at once. The search key is consumed
 * while the dialog has focus.
 */
package com.duapps.ad.search.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.ad.res.R;

public class LoadingDialog extends Dialog {

    private Context mContext;

    private TextView loadingText;
    private ImageView loadingCircle;

    /**
     * Stays null until setMessage is called, and is pushed to loadingText on every onStart.
     */
    private String loadingMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.Loading_Dialog_Fullscreen);
        mContext = context;
        setContentView(R.layout.search_loading_dialog_layout);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingCircle = (ImageView) findViewById(R.id.loading_circle);
    }

    private void startRotation() {
        // The pivot is 0.5 of the view's own width and height, so the circle spins about its
        // centre. It turns once every 1000 ms and repeats without end.
        RotateAnimation roAnimation = new RotateAnimation(0, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // 设置匀速旋转
        LinearInterpolator lir = new LinearInterpolator();
        roAnimation.setInterpolator(lir);
        // 设置时长
        roAnimation.setDuration(1000);
        // 无限循环
        roAnimation.setRepeatCount(Animation.INFINITE);
        loadingCircle.startAnimation(roAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startRotation();
        // Applies a message that was set before the dialog was shown, because setMessage skips the
        // view update then.
        updateMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the infinite rotation while the dialog is hidden. The next onStart builds a fresh
        // animation.
        loadingCircle.clearAnimation();
    }

    public void setMessage(int newMessageResId) {
        loadingMessage = mContext.getString(newMessageResId);
        if (isShowing()) {
            updateMessage();
        }
    }

    private void updateMessage() {
        loadingText.setText(loadingMessage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the default handling never sees it. Every other key
        // falls through to Dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;//屏蔽search键
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
