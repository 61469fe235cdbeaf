package com.renrelix.callmonitor;

/**
 * Switches the host turns on from its server config.
 */
public class CallMonitorSettings {

    /**
     * The server allows the fake spam card: its timer starts (once).
     */
    public static void enableFakeCard() {
        // Only forwards to RenreLixSdk; this class keeps no state of its own.
        RenreLixSdk.startFakeSpamCardTimer();
    }
}
