/*
 * Shows a full-screen translucent progress dialog in which two dots slide back and forth while
 * work runs, then closes in a success, error or canceled state. A single status field starts at
 * processing. cancel(), finish() and showErrorAndDismiss() move it to another state, and
 * updateView() redraws the views from it. When the dialog is dismissed, the final status picks
 * which ProgressListener callback runs. Views exist only after onCreate, so updateView does
 * nothing before then, and the posted animation start checks the status again before running.
 */
package cn.garrilix.motu.photowonder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.motu.dailog.MotuAlertDialog;
import cn.garrilix.motu.utils.Logger;

import com.duapps.util.DensityUtil;
import com.photo.beautycamera.R;

public class MotuProgressDialog extends Dialog {

	/**
	 * Stores the messages before show() so that the updateView call in onCreate finds them. The
	 * 2000 ms delay is the wait that showErrorAndDismiss uses later.
	 */
	public static MotuProgressDialog show(Context context, int title, int message) {
		final MotuProgressDialog dialog = new MotuProgressDialog(context);
		dialog.cancelable = false;
		dialog.setMessages(title, message);
		dialog.dismissDelay = 2000;
		dialog.show();
		return dialog;
	}
	
	/**
	 * Same setup as show, but with title 0, which hides the title, so only the loading text
	 * appears.
	 */
	public static MotuProgressDialog showLoading(Context context) {
        final MotuProgressDialog dialog = new MotuProgressDialog(context);
        dialog.cancelable = false;
        dialog.setMessages(0, R.string.common_loading);
        dialog.dismissDelay = 2000;
        dialog.show();
        return dialog;
    }

	private Handler mHandler;
	private View rootView;
	private ViewGroup animLayout;
	private ImageView dotOne, dotTwo, statusImage;
	private TextView titleView, textView;
	private AnimatorSet animatorSet;
	private int titleResId, textResId;
	private int dismissDelay;
	/**
	 * Stays false until onCreate has looked up every view, so setMessages and updateView can run
	 * before the dialog is shown without touching null views.
	 */
	private boolean viewsReady = false;
	private ProgressListener listener;
	/**
	 * The dismiss listener calls at most one of these, chosen by the final status; a dismiss while
	 * still processing calls none.
	 */
	public static interface ProgressListener {
		void onSuccess();
		void onError();
		void onCancel();
	}
	
	protected MotuProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only in onCreate, so showErrorAndDismiss needs the dialog to have been shown
		// first.
		mHandler = new Handler(Looper.getMainLooper());
		setContentView(R.layout.motu_progress_dialog);

		rootView = findViewById(R.id.root);
		animLayout = (ViewGroup) findViewById(R.id.rlayout_anim);
		titleView = (TextView) findViewById(R.id.title);
		textView = (TextView) findViewById(R.id.text);
		dotOne = (ImageView) findViewById(R.id.imv_dot_one);
		dotTwo = (ImageView) findViewById(R.id.imv_dot_two);
		statusImage = (ImageView) findViewById(R.id.imv_status);
		viewsReady = true;
		updateView();
		setCanceledOnTouchOutside(false);
		setListeners();
	}

	private void startAnimation() {
		// Returns early while a set is already running, so a second posted start does not stack
		// another pair of animators.
		if (animatorSet != null && animatorSet.isStarted()) {
			return;
		}
		animatorSet = new AnimatorSet();

		// Half the inner width minus half a dot, capped at 15dp. Example: width 1080, no padding,
		// dot 20 gives 530, and at density 3 the cap of 45 wins.
		int animDist = (rootView.getWidth() - rootView.getPaddingLeft() - rootView.getPaddingRight()) / 2 - dotOne.getWidth() / 2;
		int maxDist = DensityUtil.dpToPx(getContext(), 15);
		if (maxDist <= animDist) {
			animDist = maxDist;
		}
		Logger.e("xxn", "animDist:" + animDist);

		// The dots start at mirrored offsets and reverse every 400 ms until cancelled, so they
		// cross at the centre.
		ObjectAnimator dotOneAnim = ObjectAnimator.ofFloat(dotOne, "translationX", -animDist, animDist);
		dotOneAnim.setDuration(400);
		dotOneAnim.setRepeatCount(ValueAnimator.INFINITE);
		dotOneAnim.setRepeatMode(ValueAnimator.REVERSE);

		ObjectAnimator dotTwoAnim = ObjectAnimator.ofFloat(dotTwo, "translationX", animDist, -animDist);
		dotTwoAnim.setDuration(400);
		dotTwoAnim.setRepeatCount(ValueAnimator.INFINITE);
		dotTwoAnim.setRepeatMode(ValueAnimator.REVERSE);

		animatorSet.play(dotOneAnim).with(dotTwoAnim);
		animatorSet.start();
	}

	private void stopAnimation() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both factories set cancelable to false, so dialogs made there never open the
		// confirmation.
		if (cancelable && mStatus == STATUS_PROCESSING && keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelConfirm();
		}
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch, so nothing inside the dialog reacts to taps.
		if (cancelable && mStatus == STATUS_PROCESSING) {
			showCancelConfirm();
		}
		return true;
	}
	
	private MotuAlertDialog alertDialog;
	private void showCancelConfirm() {
		// Builds a new alert only when none is showing, so repeated touches do not stack
		// confirmations.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new MotuAlertDialog(getContext()).setMessage(R.string.if_save_net_cancel)
					.setPositiveButton(R.string.setting_image_save_yes,
							new MotuAlertDialog.ClickListener() {
								@Override
								public void onClick() {
									// Confirming moves the status to canceled and dismisses, which
									// leads to onCancel.
									MotuProgressDialog.this.cancel();
								}
							})
					.setNegativeButton(R.string.setting_image_save_no, null);
			alertDialog.show();
		}
	}
	
	private void setListeners() {
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				MotuProgressDialog.this.cancel();
			}
		});
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					// Runs after every dismiss and maps the status to one callback.
					switch (mStatus) {
					case STATUS_SUCCESS:
						listener.onSuccess();
						break;

					case STATUS_ERROR:
						listener.onError();
						break;

					case STATUS_CANCELED:
						listener.onCancel();
						break;
					}
				}
			}
		});
	}
	
	private boolean cancelable;
	@Override
	public void cancel() {
		// Acts only while processing, so cancelling after finish or an error keeps that status.
		if (mStatus == STATUS_PROCESSING) {
			mStatus = STATUS_CANCELED;
			dismiss();
		}
	}
	
	public void finish() {
		mStatus = STATUS_SUCCESS;
		dismiss();
	}

	/**
	 * Shows the error icon and messages at once, then closes after dismissDelay milliseconds,
	 * which leads to onError.
	 */
	public void showErrorAndDismiss(int title, int message) {
		mStatus = STATUS_ERROR;
		setMessages(title, message);
		updateView();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MotuProgressDialog.this.dismiss();
			}
		}, dismissDelay);
	}

	@Override
	public void dismiss() {
		stopAnimation();
		// An IllegalArgumentException from the window is logged instead of propagating to the
		// caller.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			Logger.logError("MotuProgressDialog", e.getMessage());
		}
	}
	
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	
	private int mStatus = STATUS_PROCESSING;
	private void setMessages(int title, int text) {
		titleResId = title;
		textResId = text;
	}

	private void updateView() {
		if (viewsReady) {
			switch (mStatus) {
			case STATUS_PROCESSING:
				animLayout.setVisibility(View.VISIBLE);
				statusImage.setVisibility(View.GONE);
				// The start is queued on the root view so that the widths read in startAnimation
				// come from a finished layout. The recheck skips it if the status changed or the
				// dialog closed in the meantime.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						if (mStatus == STATUS_PROCESSING && isShowing()) {
							startAnimation();
						}
					}
				});
				break;
			case STATUS_SUCCESS:
				animLayout.setVisibility(View.GONE);
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
				break;
			case STATUS_ERROR:
				animLayout.setVisibility(View.GONE);
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
				break;
			case STATUS_CANCELED:
				stopAnimation();
				break;
			}

			// A resource id of 0 hides the title. A failed lookup also hides it instead of
			// propagating.
			if (titleResId == 0) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				try {
					titleView.setText(titleResId);
				} catch (Exception e) {
					e.printStackTrace();
					titleView.setVisibility(View.GONE);
				}
			}

			if (textResId == 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(textResId);
			}
		}
	}
	private final static int STATUS_PROCESSING = 2;
	private final static int STATUS_ERROR = 1;
	private final static int STATUS_SUCCESS = 0;
	private final static int STATUS_CANCELED = 3;
}
