/*
 * Shared flags and the two action strings EmergencyAlarms uses to build, and later match, its
 * alarm intents.
 */
package com.fenvevo.emergency.config;

public class EmergencyConstants {
    public static String sTag;

    public static boolean DEBUG = true;

    public static String sNullValue = null;

    public static String NOTIFICATION_ALARM_ACTION = "action_emergency_trigger_notification_alarm_event";

    public static String DOWNLOAD_ALARM_ACTION = "action_emergency_trigger_download_alarm_event";
}
