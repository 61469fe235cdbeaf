/*
 * Callback that receives a DownloadInfo2 each time a download is updated.
 */
package com.fenvevo.emergency.download;

public interface DownloadListener {
    public void onDownloadUpdate(DownloadInfo2 info);
}
