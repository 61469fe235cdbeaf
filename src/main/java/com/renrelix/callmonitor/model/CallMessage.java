package com.renrelix.callmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * One call state report: a TelephonyManager CALL_STATE_* value, or 3 for the start of an
 * outgoing dial, with the number it carried. fromBroadcast tells the receiver's reports (true)
 * from the service's PhoneStateListener (false); both report the same system events.
 */
public class CallMessage implements Parcelable {

    public int callState;
    public String rawPhoneNumber;
    public boolean fromBroadcast;
    /**
     * No constructor sets this, so it starts false; it crosses the parcel with the other fields,
     * so the sender's value arrives.
     */
    public boolean dialStarted;

    /**
     * Static and shared by both sources, so the receiver's and the listener's reports of one event
     * meet here. -1 matches no state, so the first message is never a duplicate.
     */
    private static int lastState = -1;
    private static String lastNumber;

    public CallMessage(int callState, String rawPhoneNumber, boolean fromBroadcast) {
        this.callState = callState;
        this.rawPhoneNumber = rawPhoneNumber;
        this.fromBroadcast = fromBroadcast;
    }

    /**
     * From a PHONE_STATE broadcast: EXTRA_STATE_* is turned into its CALL_STATE_* value.
     */
    public CallMessage(String phoneState, String rawPhoneNumber) {
        this(toCallState(phoneState), rawPhoneNumber, true);
    }

    private static int toCallState(String phoneState) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            return TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        }
        // Anything else, null and EXTRA_STATE_IDLE included, becomes idle.
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * True when the message repeats the last state reported, with no number or the same one; else
     * it becomes the last state.
     */
    public static synchronized boolean isDuplicate(CallMessage message) {
        // An empty number never breaks a repeat: RINGING with "123" then RINGING with null is a
        // duplicate, and lastNumber stays "123".
        if (message.callState == lastState
                && (TextUtils.isEmpty(message.rawPhoneNumber) || TextUtils.equals(message.rawPhoneNumber, lastNumber))) {
            return true;
        }
        lastState = message.callState;
        lastNumber = message.rawPhoneNumber;
        return false;
    }

    /**
     * Forgets the last state once a call has ended.
     */
    public static synchronized void clearState() {
        lastState = -1;
        lastNumber = null;
    }

    /**
     * Reads in the exact order writeToParcel writes; the two must change together.
     */
    protected CallMessage(Parcel in) {
        callState = in.readInt();
        rawPhoneNumber = in.readString();
        fromBroadcast = in.readInt() != 0;
        dialStarted = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callState);
        dest.writeString(rawPhoneNumber);
        // Booleans travel as 1 or 0; any non-zero value reads back as true.
        dest.writeInt(fromBroadcast ? 1 : 0);
        dest.writeInt(dialStarted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallMessage> CREATOR = new Creator<CallMessage>() {
        @Override
        public CallMessage createFromParcel(Parcel in) {
            return new CallMessage(in);
        }

        @Override
        public CallMessage[] newArray(int size) {
            return new CallMessage[size];
        }
    };
}
