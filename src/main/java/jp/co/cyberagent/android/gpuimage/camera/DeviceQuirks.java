/*
 * Holds device-specific settings as public static fields that any code can read or overwrite. It
 * also offers checks against Build.MODEL. supportedModel is fixed at class load, and every model
 * comparison is an exact, case-sensitive string match.
 */
package jp.co.cyberagent.android.gpuimage.camera;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes quirks particular to specific devices.
 */
public class DeviceQuirks {
    public static int intSettingOne = 0;
    public static int intSettingTwo = 0;
    public static int intSettingThree = 0;
    public static int intSettingFour = 0;
    // Flags
    public static boolean flagOne = false;
    public static boolean flagTwo = true;

    // Blacklist of models (Build.MODEL)
    private static List<String> blacklistedModels = new ArrayList<String>() {
        private static final long serialVersionUID = -3109499413176368955L;

        {
            add("HE-E760");
            add("C8650");
            add("HTC Wildfire");
            add("DROID2");
            add("Nexus One");
            add("ME811");
        }
    };

    public static boolean supportedModel = isSupportedModel();

    private static boolean isSupportedModel() {
        // False for exactly the five model strings listed. Any other model counts as supported,
        // even one differing only by suffix.
        boolean notSupported = Build.MODEL.equals("GT-I9300") ||
                Build.MODEL.equals("GT-N7100") ||
                Build.MODEL.equals("GT-N7102") ||
                Build.MODEL.equals("GT-N7108") ||
                Build.MODEL.equals("SCH-N719");
        return !notSupported;
    }

    public static boolean isMiOnePlus() {
        return Build.MODEL.equals("MI-ONE Plus");
    }
}
