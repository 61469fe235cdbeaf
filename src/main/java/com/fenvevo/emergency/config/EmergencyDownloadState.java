/*
 * Reports the state of the download for the current emergency content. Each method reads the
 * content's URL from EmergencyManager, loads the stored DownloadInfo for that URL and inspects its
 * status. With no content or no stored record, each method gives its empty answer: false for both
 * checks and 0 for the status.
 */
package com.fenvevo.emergency.config;

import com.fenvevo.emergency.EmergencyManager;
import com.fenvevo.emergency.content.EmergencyContent;
import com.fenvevo.emergency.download.DownloadFileUtils;
import com.daldato.library.notify.download.DownloadInfo;
import com.fenvevo.emergency.store.DownloadInfoStore;

import java.io.File;

public class EmergencyDownloadState {
    /**
     * With checkFileExist true, status 200 alone is not enough: the completed file at the path
     * derived from the record's URI must also exist on disk.
     */
    public static boolean isDownloadComplete(boolean checkFileExist) {
        boolean result = false;
        EmergencyContent content = EmergencyManager.getData();
        if (content != null) {
            String url = content.getUrl();

            DownloadInfo downloadInfo = DownloadInfoStore.load(url);
            // 200: download succeeded
            if (downloadInfo != null && downloadInfo.mStatus == 200) {
                String filePath = DownloadFileUtils.generateCompleteFilePath(downloadInfo.mUri, null);
                result = checkFileExist ? new File(filePath).exists() : true;
            }
        }
        return result;
    }

    /**
     * True when a download record exists whose status is neither pending (190),
     * running (192) nor successful (200).
     */
    public static boolean isDownloadStopped() {
        // True for any status other than 190, 192 and 200, which includes error statuses.
        boolean result = false;
        EmergencyContent content = EmergencyManager.getData();
        if (content != null) {
            String url = content.getUrl();

            DownloadInfo downloadInfo = DownloadInfoStore.load(url);
            if (downloadInfo != null ) {
                int status = downloadInfo.mStatus;
                if (status != 192 && status != 190 && status != 200) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static int getDownloadStatus() {
        // 0 stands for both "no content" and "no record" here.
        int status = 0;
        EmergencyContent content = EmergencyManager.getData();
        if (content != null) {
            String url = content.getUrl();

            DownloadInfo downloadInfo = DownloadInfoStore.load(url);
            if (downloadInfo != null) {
                status = downloadInfo.mStatus;
            }
        }
        return status;
    }
}
