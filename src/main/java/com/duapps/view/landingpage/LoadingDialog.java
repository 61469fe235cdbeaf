/*
 * Shows a dialog with a spinning circle and sets its surrounding layout visible 500 ms after
 * creation. onCreate inflates the layout, finds both views and loads the rotation; onStart starts
 * the rotation on the circle; dismiss cancels the reveal if it has not yet run. The one Handler is
 * shared by the delayed reveal and dismiss.
 */
package com.duapps.view.landingpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duapps.scene.R;

public class LoadingDialog extends Dialog {

    private ImageView loadingCircle;
    private RelativeLayout loadingLayout;
    private Context mContext;
    private RotateAnimation rotateAnimation;
    private Handler handler = new Handler();

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_progress_dialog);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingCircle = (ImageView) findViewById(R.id.loading_circle);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.progress_rotate_cicle);

        // The reveal is queued on this dialog's own handler, so dismiss can remove it; a dialog
        // dismissed within 500 ms never sets the layout visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on onCreate having assigned loadingCircle and rotateAnimation, which Dialog does
        // before the first onStart.
        loadingCircle.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        // A null token removes every queued callback and message, so the reveal cannot touch the
        // layout after dismissal.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

}
