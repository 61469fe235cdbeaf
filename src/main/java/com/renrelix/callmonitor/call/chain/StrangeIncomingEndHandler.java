/*
 * Last chain node: shows a card for a number whose info the spam node handed over, choosing the
 * card type and DialogPolicy key from whether the call was missed and how long it lasted.
 */
package com.renrelix.callmonitor.call.chain;

import android.text.TextUtils;

import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.util.CallDurationTracker;
import com.renrelix.callmonitor.util.DialogPolicy;
import com.renrelix.callmonitor.util.Logger;
import com.renrelix.callmonitor.model.NumberInfo;

public class StrangeIncomingEndHandler extends IncomingEndHandler {

    /**
     * Set by SpamIncomingEndHandler just before each forward and kept between calls.
     */
    private NumberInfo phoneNumberInfo;

	public void setPhoneNumberInfo(NumberInfo numberInfo) {
		this.phoneNumberInfo = numberInfo;
	}

	@Override
	public void handleRequest(String number, boolean isMiss) {
		Logger.info(TAG, " StrangeIncomingEndHandler handleRequest ");
		if (this.phoneNumberInfo != null) {
            Logger.info(TAG, " StrangeIncomingEndHandler handleRequest title >" + this.phoneNumberInfo.title);
            int type = 5;
			if (!isMiss) {
				// Answered calls over 30,000 ms use key 4 and type 5, shorter ones key 3 and type
				// 3. Example: 20,000 ms gives type 3, while 45,000 ms gives type 5.
				if (CallDurationTracker.getInstance().getCallDuration() > 30 * 1000) {
					if(!DialogPolicy.canPopDialog(4)){
						Logger.info(TAG, " StrangeIncomingEndHandler cant not pop dialog !!!!!");
						return;
					}
				}else{
					if(!DialogPolicy.canPopDialog(3)){
						Logger.info(TAG, " StrangeIncomingEndHandler cant not pop dialog !!!!!");
						return;
					}
					type = 3; // 接听陌生电话 通话在30s内
				}
			}else{
				// Missed calls use key 5 and type 3.
				if(!DialogPolicy.canPopDialog(5)){
					Logger.info(TAG, " ContactIncomingEndHandler cant not pop dialog !!!!!");
					return;
				}
				type = 3;
			}
            Logger.info(TAG, " StrangeIncomingEndHandler handleRequest type >" + type);
            if (!TextUtils.isEmpty(phoneNumberInfo.title))//title不为空才弹出
                CallCardActivity.launch(type, phoneNumberInfo.location, number, phoneNumberInfo.title, isMiss);
        } else if (getNext() != null) {
			getNext().handleRequest(number, isMiss);
		}
    }
}
