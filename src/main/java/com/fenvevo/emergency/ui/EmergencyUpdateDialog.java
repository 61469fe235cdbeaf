/*
 * Builds a dialog titled with the app label that offers to open the updated package. The start
 * button reads the current update data from EmergencyManager and, when present, launches that
 * package's main activity. Both buttons dismiss the dialog and report a click event under the "em"
 * category.
 */
package com.fenvevo.emergency.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvevo.emergency.EmergencyManager;
import com.fenvevo.emergency.Resource;
import com.fenvevo.emergency.content.EmergencyContent;
import com.fenvevo.emergency.util.EventReporter;
import com.fenvevo.emergency.util.IntentUtils;

/**
 * Dialog that offers to open the updated package.
 */
public class EmergencyUpdateDialog extends Dialog {
	public EmergencyUpdateDialog(final Context context) {
		super(context, Resource.Style.dialog);

		// Inflated with no parent, then set as the whole dialog content at the end of the
		// constructor.
		View contentView = LayoutInflater.from(context).inflate(Resource.LayoutRes.emergency_update_dialog, null);

		TextView titleText = (TextView) contentView.findViewById(Resource.IdRes.title);
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		titleText.setText(title);

		TextView startButton = (TextView) contentView.findViewById(Resource.IdRes.start_now);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The data is read at click time rather than at construction, and a null result
				// still dismisses the dialog and reports the click.
				EmergencyContent updateInfo = EmergencyManager.getData();
				if (updateInfo != null) {
					IntentUtils.startMainActivity(context, updateInfo.getPkg());
				}
				dismiss();
				EventReporter.getInstance(context).reportEvent("em", "em_dialog_enter_click", 1);
			}
		});

		TextView cancelButton = (TextView) contentView.findViewById(Resource.IdRes.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				EventReporter.getInstance(context).reportEvent("em", "em_dialog_cancel_click", 1);
			}
		});

		setContentView(contentView);
	}
}
