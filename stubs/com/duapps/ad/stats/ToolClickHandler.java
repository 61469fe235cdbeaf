// Stand-in for the DU ad SDK's ad click handler (com.duapps.ad.stats.ToolClickHandler): opens the
// ad's app in the store.
package com.duapps.ad.stats;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duapps.ad.base.AdLog;

public class ToolClickHandler {
    private final Context mContext;

    public ToolClickHandler(Context context) {
        mContext = context;
    }

    public void handleClick(AdDataStats stats) {
        if (stats.pkgName == null || stats.pkgName.length() == 0) {
            AdLog.debug("ToolClickHandler", "click without a package: " + stats);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + stats.pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.debug("ToolClickHandler", "no store for " + stats);
        }
    }
}
