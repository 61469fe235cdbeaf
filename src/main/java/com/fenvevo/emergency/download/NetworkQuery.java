/*
 * Declares a mobile-roaming check and download and cache size limits.
 */
package com.fenvevo.emergency.download;

interface NetworkQuery {

	boolean isNetworkRoaming();

	Long getDownloadLimit();

	Long getCacheLimit();

}
