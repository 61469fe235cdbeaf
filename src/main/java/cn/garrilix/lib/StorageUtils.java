package cn.garrilix.lib;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

    /** True when external storage is mounted for reading and writing. */
    public static boolean isSdcardMounted(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
