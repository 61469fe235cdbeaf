package com.fenvevo.emergency.download;

/**
 * Contains the internal constants that are used in the download manager.
 */
public class DownloadConstants {

    /**
     * Set to true if you want to debug the download manager.
     */
    public static final boolean LOGV = false;

    /**
     * Set to true if you want to debug the download manager even more.
     */
    public static final boolean LOGVV = false;

}
