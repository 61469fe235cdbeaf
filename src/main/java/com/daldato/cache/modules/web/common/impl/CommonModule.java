package com.daldato.cache.modules.web.common.impl;

import com.daldato.cache.modules.web.common.api.CommonModuleApi;

/**
 * Default implementation of CommonModuleApi.
 */
public class CommonModule implements CommonModuleApi {
}
