/*
 * A loading dialog with a spinning circle and a text label, bound to the app context and shown
 * with a toast or system alert window type. onCreate loads the layout and animation and schedules
 * the content layout to appear half a second later, onStart runs the spin and sets the label, and
 * a static flag tracks whether one is shown.
 */
package com.daldato.lazyswipe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;

public class LoadingDialog extends Dialog {

	private static boolean sShowing = false;
	private TextView loadingText;
	private RotateAnimation rotateAnim;
	private Handler handler = new Handler();
	private RelativeLayout loadingLayout;
	private ImageView loadingCircle;
	private String text;
	private Context mContext;

	public static boolean isLoadingShowing() {
		return sShowing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.swipe_progress_dialog);
		getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		loadingLayout = (RelativeLayout) findViewById(AppResources.id.loading_layout);
		loadingCircle = (ImageView) findViewById(AppResources.id.loading_circle);
		// Relies on mContext having been set in the constructor before onCreate runs.
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, AppResources.anim.progress_rotate_cicle);
		loadingText = (TextView) findViewById(AppResources.id.loading_text);
		// The layout is revealed only after 500 ms, so a dialog dismissed sooner never shows its
		// content.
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
		loadingCircle.startAnimation(rotateAnim);
		loadingText.setText(text);
	}

	@Override
	public void show() {
		super.show();
		sShowing = true;
	}

	@Override
	public void dismiss() {
		// Clearing pending callbacks stops the delayed reveal from firing after dismiss.
		handler.removeCallbacksAndMessages(null);
		sShowing = false;
		super.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus while shown closes the dialog and tells the app to disable slide.
		if (!hasFocus && sShowing) {
			dismiss();
			LazySwipeApp.getInstance().disableSlide(true);
		}
	}

	protected LoadingDialog() {
		super(LazySwipeApp.getInstance().getContext());
		mContext = getContext();
	}
}
