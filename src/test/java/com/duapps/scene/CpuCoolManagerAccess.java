package com.duapps.scene;

import com.duapps.scene.cpucool.CpuCoolManager;

/**
 * Lets tests in this package ask whether cooling is running.
 */
final class CpuCoolManagerAccess {
    static boolean coolingActive() {
        return CpuCoolManager.getInstance().isCoolingActive();
    }
}
