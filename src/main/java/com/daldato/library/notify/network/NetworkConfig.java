package com.daldato.library.notify.network;

import java.net.URLConnection;

/**
 * How NotifyNetwork builds its requests and how long their results stay fresh.
 */
public interface NetworkConfig {

    /**
     * @param params the request whose result was fetched at timeStamp
     */
    boolean isExpired(String params, long timeStamp);

    /**
     * When false, NotifyContext fetches every time and never asks isExpired.
     */
    boolean isCacheEnabled();

    /**
     * @return the body to POST, or null to send a GET
     */
    String getBody();

    /**
     * Extra tries after the first one: 2 means at most 3 requests.
     */
    int getRetryCount();

    /**
     * In milliseconds, as URLConnection takes them; 0 means no timeout.
     */
    int getConnectTimeout();

    int getReadTimeout();

    String getUserAgent();

    boolean isCompressionEnabled();

    long getMaxCacheSize();

    /**
     * Applied before each try, to the url that isExpired was asked about.
     */
    String rewriteUrl(String url);

    void applyHeaders(URLConnection conn);

    boolean isRedirectAllowed();
}
