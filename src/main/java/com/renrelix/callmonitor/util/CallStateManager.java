package com.renrelix.callmonitor.util;

/**
 * The internal call state: 1 idle, 3 ringing, TelephonyManager.CALL_STATE_OFFHOOK (2) incoming
 * answered, 4 dialling out, 6 outgoing connected; with the number of the call under way.
 */
public class CallStateManager {

    public static final CallStateManager instance = new CallStateManager();

    /**
     * Only 2 matches a TelephonyManager value: idle here is 1, not CALL_STATE_IDLE (0), and
     * ringing is 3, not 1.
     */
    private volatile int callState = 1;
    private volatile String currentNumber;

    public int getCallState() {
        return callState;
    }

    /**
     * Leaves the current number in place, for moves within one call.
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * Enters a state for a new call (or idle), replacing the number kept for it.
     */
    public void requestState(int callState, String number) {
        this.callState = callState;
        this.currentNumber = number;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }
}
