package com.daldato.cache.modules.storage.impl;

import com.daldato.cache.modules.storage.api.BlobStoreApi;

/**
 * Default implementation of BlobStoreApi.
 */
public class BlobStore implements BlobStoreApi {
}
