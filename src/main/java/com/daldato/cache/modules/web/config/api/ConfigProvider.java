package com.daldato.cache.modules.web.config.api;

/**
 * Configuration provider; PackageInfo2 and CounterHolder implement it.
 */
public interface ConfigProvider {
}
