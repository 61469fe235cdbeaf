/*
 * Forwards two telephony broadcasts to CallMonitorService as CallMessage extras. An outgoing call
 * becomes a message built from 3, the dialled number and true. A phone state change carries the
 * state string and the incoming number. Other actions are logged and ignored.
 */
package com.renrelix.callmonitor.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renrelix.callmonitor.model.CallMessage;
import com.renrelix.callmonitor.util.Logger;

public class CallMonitorReceiver extends BroadcastReceiver {

    private static final String TAG = CallMonitorService.TAG;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error(TAG, "onreceive intent action:"+intent.getAction());
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String curNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger.error(TAG, "Intent.ACTION_NEW_OUTGOING_CALL " + curNumber);
            // lanuchService swallows any failure to start the service, so a lost broadcast is only
            // printed.
            CallMonitorService.lanuchService(context, intent.getAction(), new CallMessage(3, curNumber, true));
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Logger.error(TAG, "Intent.ACTION_PHONE_STATE_CHANGED phoneState " + phoneState + " incomingNumber " + incomingNumber);
            // The state and number extras may be null; they are passed on unchecked for the
            // dispatcher to handle.
            CallMonitorService.lanuchService(context, intent.getAction(), new CallMessage(phoneState, incomingNumber));
        }
    }
}
