/*
 * On the periodic action from PeriodConfig, runs in turn the activity report, the charging update,
 * the lazy-swipe statistics setup, the period reports and the lock screen guide.
 */
package cn.garrilix.motu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.action.PeriodConfig;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lockscreen.ChargingManager;

public class PeriodReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// equals is called on the constant, so a null action is ignored instead of throwing.
		if (PeriodConfig.periodAction.equals(action)) {				
			Analytics.getInstance(context).reportActive();
			
			ChargingManager.update(PhotoWonderApplication.getInstance());
			
			LazySwipeApp.getInstance().initStatistics();
			
			Analytics.getInstance(context).reportPeriodStats();
			
			Analytics.getInstance(context).reportPeriodStatus();

			// The lock screen notification guide, within its config's limits.
			LockScreenGuideHelper.showNoNotificationGuide();
		}
	}

}
