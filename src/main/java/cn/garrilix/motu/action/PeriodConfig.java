/*
 * Holds string constants, each built by appending a fixed suffix to the running application's
 * package name. The name is read once, when the class is first loaded, so the application instance
 * must already exist by then.
 */
package cn.garrilix.motu.action;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

public class PeriodConfig {
    public static final String packageName = PhotoWonderApplication.getInstance().getPackageName();
    public static final String periodAction = packageName + ".action.PERIOD";
    public static final String elapsedPeriodAction = packageName + ".action.elasped.PERIOD";

    public static final String appPackage = packageName;
    public static final String pkgChangeAction = packageName + ".action.PKG_CHANGE";
    public static final String enterAppAction = packageName + ".action.ENTER_APP";
    public static final String exitAppAction = packageName + ".action.EXIT_APP";
}
