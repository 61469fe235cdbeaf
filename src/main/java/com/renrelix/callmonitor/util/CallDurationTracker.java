package com.renrelix.callmonitor.util;

import android.os.SystemClock;

/**
 * Times the connected part of a call: from off-hook (recordNumber) to idle (markCallEnd).
 */
public class CallDurationTracker {

    private static final CallDurationTracker instance = new CallDurationTracker();

    private String callNumber;
    private long startTime;
    private long endTime;

    public static CallDurationTracker getInstance() {
        return instance;
    }

    /**
     * Marks the start of the conversation with the given number.
     */
    public synchronized void recordNumber(String number) {
        callNumber = number;
        startTime = SystemClock.elapsedRealtime();
        // Clears a previous call's end, so the duration reads 0 until markCallEnd.
        endTime = 0;
    }

    /**
     * Changes the number without restarting the timer.
     */
    public synchronized void setCallNumber(String number) {
        callNumber = number;
    }

    public synchronized void markCallEnd() {
        endTime = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds between start and end; 0 unless both were marked.
     */
    public synchronized long getCallDuration() {
        // A start of 0 means never recorded; an end below the start means this call's end is not
        // marked yet. Start 5000 and end 65000 give 60000 ms.
        if (startTime == 0 || endTime < startTime) {
            return 0;
        }
        return endTime - startTime;
    }

    public synchronized void reset() {
        callNumber = null;
        startTime = 0;
        endTime = 0;
    }
}
