/*
 * Builds the temp and material directory paths once, at class load, by appending to the root path
 * that SettingsUtil returns.
 */
package cn.garrilix.motu.storage;

import cn.garrilix.lib.SettingsUtil;

/**
 * Centralized storage location constants.
 */
public class StoragePaths {
    private static final String rootDir = SettingsUtil.getRootPath();

    public static final String tempDir = rootDir + "temp/";
    public static final String materialDir = rootDir + "material/";
}
