package com.daldato.cache.tasks.impl;

import com.daldato.cache.tasks.api.TaskRunnerApi;

/**
 * Default implementation of TaskRunnerApi.
 */
public class TaskRunner implements TaskRunnerApi {
}
