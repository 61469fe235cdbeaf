/*
 * Content URIs of the downloads provider and a status check used by the download code.
 */
package com.fenvevo.emergency.download;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Download provider URIs and status helpers.
 */
public final class DownloadContract {

    public static final class Downloads implements BaseColumns {
        public static final Uri CONTENT_URI =
            Uri.parse("content://downloads/my_downloads");

        public static final Uri ALL_DOWNLOADS_URI =
            Uri.parse("content://downloads/all_downloads");

        public static final Uri PUBLIC_DOWNLOADS_URI =
            Uri.parse("content://downloads/public_downloads");

        /**
         * Statuses 400 to 599 inclusive count as errors: 404 gives true, while 200 and 600 give
         * false.
         */
        public static boolean isStatusError(int status) {
            return (status >= 400 && status < 600);
        }
    }

}
