package com.daldato.library.dxbase;

/**
 * Whether downloads ask the system for its preferred proxy host.
 */
public class ProxyConfig {

    /**
     * Nothing here changes it, so it stays true.
     */
    private static boolean proxyEnabled = true;

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }
}
