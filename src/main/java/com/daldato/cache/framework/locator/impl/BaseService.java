package com.daldato.cache.framework.locator.impl;

/**
 * Base of the services that the locator builds.
 */
public abstract class BaseService<T> {
}
