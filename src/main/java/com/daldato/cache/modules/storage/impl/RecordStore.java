package com.daldato.cache.modules.storage.impl;

import com.daldato.cache.modules.storage.api.RecordStoreApi;

/**
 * Default implementation of RecordStoreApi.
 */
public class RecordStore implements RecordStoreApi {
}
