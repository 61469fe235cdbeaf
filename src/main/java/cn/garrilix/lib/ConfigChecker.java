package cn.garrilix.lib;

import android.content.Context;

import java.io.File;

/**
 * Checks whether the installed app is set up for its native engines: a failed native call is worth
 * a retry only when the app's native library folder is in place.
 */
public class ConfigChecker {

    /**
     * 0 when the app's native library folder (or the given extra folder) exists, -1 when not.
     */
    public static int check(Context context, String extraLibraryDir) {
        // The installed library folder is checked first. The extra folder, when given, is looked
        // at only if that one is missing.
        String libraryDir = context.getApplicationInfo().nativeLibraryDir;
        if (libraryDir != null && new File(libraryDir).isDirectory()) {
            return 0;
        }
        if (extraLibraryDir != null && new File(extraLibraryDir).isDirectory()) {
            return 0;
        }
        return -1;
    }
}
