/*
 * Passes every broadcast it gets to the AppsFlyer library, along with a token, and to the Google
 * Analytics campaign receiver. For the install-referrer action with a non-empty referrer, it also
 * stores the referrer, reports it, and marks the install organic when the text contains "organic".
 * It then updates the charging state.
 */
package cn.garrilix.motu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.appsflyer.AppsFlyerLib;
import com.daldato.DXStatService.stat.TokenManager;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		AppsFlyerLib.getInstance().aR(TokenManager.getToken(context));
		AppsFlyerLib.getInstance().onReceive(context, intent);

		CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
		campaignTrackingReceiver.onReceive(context, intent);
		
		if (action != null && action.equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra("referrer");
			if (!TextUtils.isEmpty(referrer)) {
				AppPrefs.setReferrer(referrer);

				Analytics.reportReferrer(context, referrer);
				
				if (TextUtils.isEmpty(referrer) || referrer.contains("organic")) {
					AppPrefs.setOrganic(true);
				} else {
					AppPrefs.setOrganic(false);
				}
				
				PhotoWonderApplication.getInstance().updateChargingState();
			}
		}
	}

}
