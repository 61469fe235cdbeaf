package cn.garrilix.motu.sdcard;

import android.os.Environment;

/**
 * Storage checks made before a picture is taken or saved.
 */
public class FeatureFlags {
    /**
     * Below this much free space a new picture may not fit.
     */
    private static final long MIN_FREE_BYTES = 5 * 1024L * 1024L;

    /**
     * True when the external storage has less than 5 MiB left for the app.
     */
    public static boolean isStorageFull() {
        // getUsableSpace counts only the space this app can use. The limit is 5 * 1024 * 1024 =
        // 5,242,880 bytes.
        return Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_BYTES;
    }
}
