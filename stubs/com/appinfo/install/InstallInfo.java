// Stand-in for the install-info library com.appinfo.install.InstallInfo: the time since this app was
// first installed on the device, in ms (the same count as com.apptime.runtime.RunTimeManager).
package com.appinfo.install;

import com.apptime.runtime.RunTimeManager;

public final class InstallInfo {

    private static final InstallInfo INSTANCE = new InstallInfo();

    private InstallInfo() {
    }

    public static InstallInfo getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the first install; 0 while that is unknown. */
    public long getTimeSinceInstall() {
        return RunTimeManager.getInstance().getUsedTime();
    }
}
