package cn.garrilix.motu.utils;

/**
 * Whether the app starts the Facebook SDK for deferred deep links, and shows what goes with them.
 */
public class DeepLinkSwitch {
    private static final boolean ON = true;

    /**
     * isOn and isEnabled read the same flag, so they always agree.
     */
    public static boolean isOn() {
        return ON;
    }

    public static boolean isEnabled() {
        return ON;
    }
}
