package com.daldato.library.dxbase;

/**
 * Switches shared by the library's parts; the notify context sets them from its config.
 */
public class BaseConfig {

    public static boolean DEBUG = false;

    /**
     * Gates the BaseLogger calls in NotifyContext and NotifyNetwork; init() sets it from
     * Config.debug.
     */
    public static boolean LOG_ENABLED = false;
}
