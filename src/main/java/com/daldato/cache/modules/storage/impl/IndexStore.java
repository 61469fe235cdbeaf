package com.daldato.cache.modules.storage.impl;

import com.daldato.cache.modules.storage.api.IndexStoreApi;

/**
 * Default implementation of IndexStoreApi.
 */
public class IndexStore implements IndexStoreApi {
}
