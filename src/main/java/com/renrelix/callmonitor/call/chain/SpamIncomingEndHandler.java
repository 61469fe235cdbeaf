/*
 * Second chain node: looks up the number through NumberQueryApi and picks a card from the returned
 * type. Types 13 and 14 go to popCallCard, type 15 to popSpamCard, and any other found type is
 * handed with its info to the next node. When the lookup returns null the chain stops here. Each
 * card path first asks DialogPolicy with its own key, which differs for answered and missed calls.
 */
package com.renrelix.callmonitor.call.chain;

import com.renrelix.callmonitor.api.NumberQueryApi;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.util.CallDurationTracker;
import com.renrelix.callmonitor.util.DialogPolicy;
import com.renrelix.callmonitor.util.Logger;
import com.renrelix.callmonitor.model.NumberInfo;

/**
 * handle the end of incoming call.
 **/
public class SpamIncomingEndHandler extends IncomingEndHandler {


	public boolean isSpamType(int type) {
		return type == 13 || type == 14;
	}

	private void popCallCard(NumberInfo phoneNumberInfo, String number,
			boolean miss) {
		if(!miss){
			if(!DialogPolicy.canPopDialog(1)){
				Logger.info(TAG, " ContactIncomingEndHandler cant not pop dialog !!!!!");
				return;
			}
		}else{
			if(!DialogPolicy.canPopDialog(2)){
				Logger.info(TAG, " ContactIncomingEndHandler cant not pop dialog !!!!!");
				return;
			}
		}
		// 接听且通话不少于1分钟时不弹出
		boolean isAtLeastOneMinute = !miss && (CallDurationTracker.getInstance().getCallDuration() >= 60 * 1000);
		if (!isAtLeastOneMinute) {
			int type = 2; // 接听来电
			if (miss) {
				type = 7;
			}
			CallCardActivity.launch(type, phoneNumberInfo.location, number,
					phoneNumberInfo.title, miss);
		}
	}

    private void popSpamCard(NumberInfo phoneNumberInfo, String number, boolean miss) {
        // Type 9 stays for answered calls; missed calls switch to 8 after the policy check.
        int type = 9;
        if (!miss) {
            if (!DialogPolicy.canPopDialog(10)) {
                Logger.info(TAG, " SpamIncomingEndHandler cant not pop dialog !!!!!");
                return;
            }
        } else if (!DialogPolicy.canPopDialog(9)) {
            Logger.info(TAG, " SpamIncomingEndHandler cant not pop dialog !!!!!");
            return;
        }
        if (miss)
            type = 8;
        CallCardActivity.launchMiss(type, number, phoneNumberInfo.number, miss);
    }

	@Override
	public void handleRequest(String number, boolean isMiss) {
        Logger.info(TAG, " SpamIncomingEndHandler handleRequest isMiss " + isMiss);
        NumberInfo phoneNumberInfo = NumberQueryApi.querySingleNumber(number);

        if (phoneNumberInfo != null) {
            Logger.info(TAG, " SpamIncomingEndHandler handleRequest phoneNumberInfo > " + phoneNumberInfo.toString());
        }

        if (phoneNumberInfo != null && isSpamType(phoneNumberInfo.type)) {
			popCallCard(phoneNumberInfo, number, isMiss);
        } else if (phoneNumberInfo != null && phoneNumberInfo.type == 15) {
            popSpamCard(phoneNumberInfo, number, isMiss);
        } else if (phoneNumberInfo != null  && getNext() != null) {
            if (!DialogPolicy.isReady()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Hands the looked-up info to the strange node, which would otherwise pass straight to
            // its own next node; with createChain this test always holds.
            if (getNext() instanceof StrangeIncomingEndHandler) {
                // set phoneNumberInfo
                ((StrangeIncomingEndHandler) getNext()).setPhoneNumberInfo(phoneNumberInfo);
            }
            getNext().handleRequest(number, isMiss);
        }
    }
}
