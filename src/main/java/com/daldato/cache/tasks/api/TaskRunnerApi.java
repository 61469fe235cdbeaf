package com.daldato.cache.tasks.api;

/**
 * Task runner service.
 */
public interface TaskRunnerApi {
}
