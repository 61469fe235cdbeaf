// Stand-in for the DU ad SDK's stats record of one ad (com.duapps.ad.stats.AdDataStats).
package com.duapps.ad.stats;

import com.duapps.ad.entity.AdData;

public class AdDataStats {
    public final long id;
    public final String pkgName;
    public final String source;

    public AdDataStats(AdData data) {
        id = data.id;
        pkgName = data.pkgName;
        source = data.source;
    }

    @Override
    public String toString() {
        return "ad " + id + " " + pkgName + " (" + source + ")";
    }
}
