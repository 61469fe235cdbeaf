package com.daldato.lazyswipe.config;

/**
 * Where the swipe menu's server config comes from; LazySwipeApp.setEnvironment picks the URL.
 */
public class ServerConfig {
    /**
     * Not final, and fetch reads it each time it builds the request URL.
     */
    public static String configUrl = "http://common.swipeconfig.example/appLock/getConf";

    /** The config is fetched at most once in this time. */
    public static long fetchInterval = 24L * 60 * 60 * 1000;
}
