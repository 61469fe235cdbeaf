package cn.garrilix.motu.iconchange;

import android.content.Context;

/**
 * Shows or clears the launcher's red tip by switching between the two launcher aliases (the red
 * tip alias and the default one); the icon id names the app icon the badge belongs to.
 */
public class LauncherIconUpdater {

    /**
     * A count above 0 turns the red tip alias on; 0 goes back to the default icon.
     */
    public static void setBadgeCount(Context context, int count, int iconRes) {
        // Switches alias only when the current state differs; the config flag is written every
        // time.
        IconComponentSwitcher switcher = IconComponentSwitcher.getInstance();
        if (count > 0) {
            if (!switcher.isRedTipIconEnabled()) {
                switcher.enableRedTipIcon();
            }
            IconChangeConfig.setIconRed(true);
        } else {
            if (switcher.isRedTipIconEnabled()) {
                switcher.enableDefaultIcon();
            }
            IconChangeConfig.setIconRed(false);
        }
    }

    /**
     * The app is open, so the launcher shows the plain icon again.
     */
    public static void updateIcon(Context context, int iconRes) {
        // Count 0 takes the clear path of setBadgeCount.
        setBadgeCount(context, 0, iconRes);
    }
}
