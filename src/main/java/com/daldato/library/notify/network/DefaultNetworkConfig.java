/*
 * Supplies default request settings: caching on with a time-based expiry, zero retries and
 * timeouts, compression and redirects on, URLs unchanged, and any entries in the headers map
 * copied onto a connection as request properties.
 */
package com.daldato.library.notify.network;

import com.daldato.library.dxbase.BaseConfig;

import java.net.URLConnection;
import java.util.Map;

/**
 * {@link NetworkConfig} 的默认实现
 */
public class DefaultNetworkConfig implements NetworkConfig {

    public static final boolean DEBUG = BaseConfig.DEBUG;

    /**
     * 180000 ms is three minutes in debug builds and 1800000 ms is thirty minutes otherwise, fixed
     * once at class load from the debug flag.
     */
    public static final long cacheExpireMillis = DEBUG ? 180000 : 1800000;

    /**
     * Never assigned here, so applyHeaders sends nothing unless a subclass fills it.
     */
    protected Map<String, String> headers;

    /**
     * 如果是在debug模式下，默认缓存时效为3分钟，否则为30分钟
     */
    @Override
    public synchronized boolean isExpired(String params, long timeStamp) {
        // The params argument is ignored; a stamp 200000 ms old is expired in debug but not
        // otherwise.
        return (System.currentTimeMillis() - timeStamp) > cacheExpireMillis ? true : false;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * 返回连接超时时间
     */
    @Override
    public int getConnectTimeout() {
        return 0;
    }

    /**
     * 返回请求超时时间
     */
    @Override
    public int getReadTimeout() {
        return 0;
    }

    @Override
    public String getUserAgent() {
        return "daldato-user-agent";
    }

    @Override
    public boolean isCompressionEnabled() {
        return true;
    }

    @Override
    public long getMaxCacheSize() {
        return 10 * 1024 * 1024; // 10MB
    }

    /**
     * 提供修改请求 URL 的机会，默认原样返回
     */
    @Override
    public String rewriteUrl(String url) {
        return url;
    }

    /**
     * 设置自定义的请求头
     */
    @Override
    public void applyHeaders(URLConnection conn) {
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // setRequestProperty replaces any value already set for that key.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 是否允许自动重定向
     */
    @Override
    public boolean isRedirectAllowed() {
        return true;
    }
}
