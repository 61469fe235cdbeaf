package com.daldato.cache.modules.storage.api;

/**
 * Storage service.
 */
public interface RecordStoreApi {
}
