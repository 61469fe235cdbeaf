/*
 * First node of the incoming-end chain: a contact's number is handled here and never reaches later
 * nodes, while any other number is passed on, after a two-second wait if DialogPolicy is not yet
 * ready.
 */
package com.renrelix.callmonitor.call.chain;

import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.util.DialogPolicy;
import com.renrelix.callmonitor.util.Logger;

public class ContactIncomingEndHandler extends IncomingEndHandler {

	@Override
	public void handleRequest(String number, boolean isMiss) {
        Logger.info(TAG, " ContactIncomingEndHandler handleRequest ");
		if (DialogPolicy.isContact(number)) {
            if (!DialogPolicy.canPopDialog(6)) {
                Logger.info(TAG, " ContactIncomingEndHandler cant not pop dialog !!!!!");
                return;
            }
            Logger.info(TAG, " ContactIncomingEndHandler is contact pop dialog isMiss >> " + isMiss);
            // A missed call from a contact shows nothing and also stops the chain.
            if (!isMiss) {
                CallCardActivity.launchSimple(1, number);
            }
        } else {
            // The sleep blocks whatever thread runs the chain; from CallStateHandler that is the
            // thread handling phone-state messages.
            if (!DialogPolicy.isReady()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (getNext() != null)
                getNext().handleRequest(number, isMiss);
        }
	}
}
