package com.daldato.outerads;

/**
 * The placement ids of the outer ads. The app hands them over at start through OuterAdsManager,
 * before any of the ads loads.
 */
public class AdConstants {

    /** The notification ad, shown full screen by NotificationAdActivity. */
    public static int NOTIFICATION_SID;

    /** The gift-box trigger ad of TriggerAdActivity. */
    public static int TRIGGER_PID;

    /** The splash ad. */
    public static int SPLASH_PID;
}
