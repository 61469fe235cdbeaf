/*
 * Settings screen with a single toggle for the charging lock screen, backed by ChargingManager's
 * open flag. Each resume re-reads that flag and repaints the switch. If the intent carries
 * extra_from equal to 1, it first forces the feature on and reports analytics. Tapping the row
 * turns the feature on directly. Turning it off goes through a retention dialog whose OK button
 * flips the state, and both the dialog being shown and the OK choice are reported as lsreten
 * events.
 */
package cn.garrilix.motu.photowonder;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.view.TopBarLayout;

import com.daldato.lockscreen.ChargingManager;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenSettingActivity extends BaseActivity {

	private ImageView switchView;
	/**
	 * Mirrors ChargingManager's open flag and is refreshed from it in initState on every resume.
	 */
	private boolean enabled;
	private LockScreenRetentionDialog tipDialog;
    private int fromSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen_setting);
		TopBarLayout topbar = (TopBarLayout) findViewById(R.id.topbar_layout);
		topbar.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {

			@Override
			public void onBackClick() {
				finish();
			}
		});
		switchView = (ImageView) findViewById(R.id.setting_switch);
		findViewById(R.id.setting_switch_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only switching off is guarded; Cancel leaves both enabled and the stored
						// flag untouched.
						if (enabled) {
							// A new dialog is built on each tap and replaces the field, so onStop
							// dismisses the most recent one.
							tipDialog = new LockScreenRetentionDialog();
							tipDialog
									.setOkClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											enabled = !enabled;
											updateSwitch(enabled);
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("lsretenyes", 1);
                                                Analytics.getInstance(PhotoWonderApplication.getInstance()).reportEvent("lsreten", object);
                                            } catch (JSONException e) {
                                            }
										}
									});
							tipDialog.show();
                            // Logged as soon as the dialog is shown, whether or not the user later
                            // confirms.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("lsretenshow", 1);
                                Analytics.getInstance(PhotoWonderApplication.getInstance()).reportEvent("lsreten", object);
                            } catch (JSONException e) {
                            }
						} else {
							enabled = !enabled;
							updateSwitch(enabled);
						}

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		initState();
	}
	
	private void updateSwitch(boolean enabled) {
		switchView.setImageResource(enabled ? R.drawable.dx_toggle_button_on
				: R.drawable.dx_toggle_button_off);
		// Writes through to ChargingManager, so every repaint, including the one in initState,
		// also stores the state.
		ChargingManager.getInstance(this).setOpen(enabled);
		// Turning the feature on clears notification 105, the same id cancelled when the screen is
		// opened from the notification.
		if (enabled) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancel(105);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the initState call in the following onResume read the new
		// extra_from.
		setIntent(intent);
	}

	private void initState() {
        // The extra is removed once read, so the enabling code below runs only once per intent.
        fromSource = getIntent().getIntExtra("extra_from", 0);
        getIntent().removeExtra("extra_from");

        // opened from the lock screen notification
        if (fromSource == 1) {
            ((NotificationManager)(PhotoWonderApplication.getInstance().getSystemService(NOTIFICATION_SERVICE))).cancel(105);
            // Forced on before the flag is read below, so the switch shows it as enabled.
            ChargingManager.getInstance(PhotoWonderApplication.getInstance()).setOpen(true);

            JSONObject object = new JSONObject();
            try {
                object.put("lsnocl",1);
                Analytics.getInstance(PhotoWonderApplication.getInstance()).reportEvent("lsguide",object);
            } catch (JSONException e) {
            }
            Analytics.getInstance(PhotoWonderApplication.getInstance()).reportState(2);
        }
		enabled = ChargingManager.getInstance(this).isOpen();
		updateSwitch(enabled);
	}


	@Override
	protected void onStop() {
		// Dismissed on stop so the dialog window does not outlive the activity's visible period.
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		super.onStop();
	}

	
	/**
	 * Asks before the lock screen is turned off: OK runs the given listener, either button
	 * closes the dialog.
	 */
	private class LockScreenRetentionDialog extends android.app.Dialog {
		private View.OnClickListener okListener;

		LockScreenRetentionDialog() {
			super(LockScreenSettingActivity.this);
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			setContentView(R.layout.lock_screen_retention_dialog);
			findViewById(R.id.retention_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the OK listener runs, so the listener's switch
					// update happens with the dialog already gone.
					dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			});
			findViewById(R.id.retention_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		void setOkClickListener(View.OnClickListener listener) {
			okListener = listener;
		}
	}
}
