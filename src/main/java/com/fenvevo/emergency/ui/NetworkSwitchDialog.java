/*
 * Dialog that offers two routes to a network connection: one button calls NetworkUtils.enableWifi
 * and the other NetworkUtils.openDataSettings, each dismissing the dialog after its call.
 */
package com.fenvevo.emergency.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvevo.emergency.Resource;
import com.fenvevo.emergency.util.NetworkUtils;

public class NetworkSwitchDialog extends Dialog {

	public NetworkSwitchDialog(final Context context) {
		super(context, Resource.Style.dialog);
		View contentView = LayoutInflater.from(context).inflate(Resource.LayoutRes.network_one_key_switch_layout, null);
		TextView wifi = (TextView) contentView.findViewById(Resource.IdRes.wifi);
		wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes right after the call, without waiting to see whether a network
				// comes up.
				NetworkUtils.enableWifi(context);
				dismiss();
			}
		});

		TextView apn = (TextView) contentView.findViewById(Resource.IdRes.apn);
		apn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtils.openDataSettings(context);
				dismiss();
			}
		});

		setContentView(contentView);
	}

}
