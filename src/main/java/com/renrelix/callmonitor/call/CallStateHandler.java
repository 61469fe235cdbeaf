/*
 * Handles phone-state messages for one call at a time, keeping a numeric call state in
 * CallStateManager and, at the call's end, either showing a card for a long outgoing call or
 * passing the number through the incoming-end chain. Each message carries a CallMessage in obj.
 * Duplicates are dropped, then its state code picks a step: 3 starts a dial, 1 rings, 2 goes
 * off-hook and 0 ends the call. The dial and ring steps request states 4 and 3. Off-hook moves 4
 * to 6, or 3 to OFFHOOK, and records the number in CallDurationTracker. The idle step reads the
 * state reached so far to decide the outcome, then requests state 1; off-hook only acts after a
 * dial or ring step.
 */
package com.renrelix.callmonitor.call;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrelix.callmonitor.call.chain.IncomingEndHandler;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.component.CallMonitorService;
import com.renrelix.callmonitor.util.CallDurationTracker;
import com.renrelix.callmonitor.util.CallStateManager;
import com.renrelix.callmonitor.util.DialogPolicy;
import com.renrelix.callmonitor.util.Logger;
import com.renrelix.callmonitor.model.CallMessage;

/**
 * phone state handler
 */
public class CallStateHandler implements Handler.Callback {
    private CallMonitorService callService;

    public CallStateHandler(CallMonitorService callService) {
        this.callService = callService;
        // Built once per handler, so the same chain objects, including the number info cached in
        // its last node, serve every call this handler ends.
        incomingEndChain = IncomingEndHandler.createChain();
    }

    private IncomingEndHandler incomingEndChain;

    private static final String TAG = CallMonitorService.TAG;

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a CallMessage; any other object fails this cast.
        CallMessage callMessage = (CallMessage) msg.obj;
        Logger.info(TAG, " handleMessage start>> " + " callState "
                + callMessage.callState + " rawPhoneNumber "
                + callMessage.rawPhoneNumber);
        // A duplicate still returns true, so the message counts as handled although nothing
        // changes.
        if (CallMessage.isDuplicate(callMessage)) {
            Logger.info(TAG, " 电话状态重复 过滤 >>>>>> " + callMessage.rawPhoneNumber
                    + " callState " + callMessage.callState);
            return true;
        }
        switch (callMessage.callState) {
            // Exceptions from the idle step are caught and printed here, so a failing call end
            // does not escape handleMessage.
            case TelephonyManager.CALL_STATE_IDLE: // 0
                Logger.info(TAG, ">>>>来或去电话 空闲 >>>>>>>");
                try {
                    this.handleIdleState(callMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: // 1
                Logger.info(TAG, ">>>>来电话 铃响 >>>>callMessage>>>"
                        + "  rawPhoneNumber " + callMessage.rawPhoneNumber);
                this.handleRingingState(callMessage);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: // 2
                Logger.info(TAG, ">>>>来或去电话 接听 >>>>>>> ");
                this.handleOffHookState(callMessage);
                break;
            // Code 3 is not a TelephonyManager state; it marks the start of an outgoing call and
            // goes to handleDialStart.
            case 3:
                Logger.info(TAG, " >>>>电话 去电开始 ");
                try {
                    this.handleDialStart(callMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void handleDialStart(CallMessage callMessage) {
        Logger.info(TAG, "打电话开始 >>>>>>>  ");
        // State 4 is the value handleOffHookState and handleIdleState treat as a dialled call; the
        // dialled number is passed with it.
        CallStateManager.instance.requestState(4, callMessage.rawPhoneNumber);
        callMessage.dialStarted = true;
    }

    private void handleIdleState(CallMessage callMessage) {
        // Already idle: returns before clearState, so repeated idle messages leave everything
        // untouched.
        if (CallStateManager.instance.getCallState() == 1) { // 内部状态 1 表示空闲
            Logger.warn(TAG, " handleIDELState getCallState = CALL_STATE_IDLE");
            return;
        }
        CallMessage.clearState();
        if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) { // 空闲时号码也可能为空，使用来电或去电时保存的号码
            callMessage.rawPhoneNumber = CallStateManager.instance.getCurrentNumber();
        }
        int sysCallState = CallStateManager.instance.getCallState();
        Logger.info(TAG, " handleIDELState callState " + sysCallState);
        // State 4 at idle means dialled but never off-hook, so only state 6, reached through
        // handleOffHookState, is timed.
        if (sysCallState == 4 || sysCallState == 6) {
            if (CallStateManager.instance.getCallState() == 6) { // 只有通过接电话通知之后才是有效的电话
                CallDurationTracker.getInstance().setCallNumber(callMessage.rawPhoneNumber);
                CallDurationTracker.getInstance().markCallEnd();
                // Example: a call tracked at 75,000 ms passes this test and may launch card 4; one
                // at exactly 60,000 ms does not.
                if (CallDurationTracker.getInstance().getCallDuration() > 60 * 1000) {
                    try {
                        if (DialogPolicy.canPopDialog(7)) {
                            // 去电接通 > 1 min
                            CallCardActivity.launchSimple(4, callMessage.rawPhoneNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reset here because this path does not go through IncomingEndHandler.dispatch,
                // which resets the tracker on the other paths.
                CallDurationTracker.getInstance().reset();
            }
        } else if (sysCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
            CallDurationTracker.getInstance().setCallNumber(callMessage.rawPhoneNumber);
            CallDurationTracker.getInstance().markCallEnd();
            IncomingEndHandler.dispatch(callMessage.rawPhoneNumber, false, incomingEndChain);
        } else if (sysCallState == 3) {
            IncomingEndHandler.dispatch(callMessage.rawPhoneNumber, true, incomingEndChain);
        }
        // Reached from every starting state other than 1, including states that none of the
        // branches above handle.
        CallStateManager.instance.requestState(1, null);
    }

    /**
     * Moves the state forward only from 4 or 3; any other state, such as 1 when no ring or dial
     * was seen, is left unchanged and nothing is recorded.
     */
    private void handleOffHookState(CallMessage callMessage) {
        Logger.info(TAG, " handleOffHookState getCallState "
                + CallStateManager.instance.getCallState());
        // Repeated off-hook messages for the same call return here.
        if (CallStateManager.instance.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            return;
        }
        if (CallStateManager.instance.getCallState() == 4) { // outgoing
            // State 6 is what handleIdleState requires before it times an outgoing call.
            CallStateManager.instance.setCallState(6);
            CallDurationTracker.getInstance().recordNumber(
                    callMessage.rawPhoneNumber);
        } else if (CallStateManager.instance.getCallState() == 3) { // ringing
            if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) { // 这里返回来的电话号码有可能是空的， 使用从来电时保存的来电号码
                callMessage.rawPhoneNumber = CallStateManager.instance.getCurrentNumber();
            }
            CallStateManager.instance.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            CallDurationTracker.getInstance().recordNumber(
                    callMessage.rawPhoneNumber);
        }
    }

    /**
     * Ringing with an empty number, during a ring already tracked, or during an outgoing or active
     * call does not start a new incoming call.
     */
    private void handleRingingState(CallMessage callMessage) {
        if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) {
            Logger.warn(TAG, " callMessage.rawPhoneNumber is empty");
            return;
        }

        String number = callMessage.rawPhoneNumber;
        if (CallStateManager.instance.getCallState() == 3) {
            Logger.warn(TAG, " callState == CALL_RINGNING !!!");
            return;
        }
        if (CallStateManager.instance.getCallState() == 4) {
            Logger.warn(TAG, " callState == CALL_OUTGOING !!!");
            return;
        }
        if (CallStateManager.instance.getCallState() == 6
                || CallStateManager.instance.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            Logger.warn(TAG, " callState == CALL_ACTIVE !!!");
            return;
        }

        // Only reached when the state is 1 or another value none of the checks above name.
        CallStateManager.instance.requestState(3, number);
    }
}
