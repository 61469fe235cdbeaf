// Stand-in for the DU ad SDK's per-ad callback (com.duapps.ad.AdClickListener).
package com.duapps.ad;

import com.duapps.ad.entity.entity.AdInfo;

public interface AdClickListener {
    void onAdLoaded(AdInfo ad);

    void onError(AdError2 error);

    void onClick();
}
