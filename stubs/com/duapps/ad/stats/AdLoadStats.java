// Stand-in for the DU ad SDK's load stats (com.duapps.ad.stats.AdLoadStats): sends nothing, it logs.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;

public class AdLoadStats {

    public static void reportLoadResult(Context context, int code, long costMs, int placementId) {
        AdLog.debug("AdLoadStats", "load " + placementId + ": " + code + " in " + costMs + " ms");
    }

    public static void reportNoFill(Context context, int placementId) {
        AdLog.debug("AdLoadStats", "no fill " + placementId);
    }
}
