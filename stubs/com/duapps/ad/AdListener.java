// Stand-in for the DU ad SDK's loader callback (com.duapps.ad.AdListener).
package com.duapps.ad;

public interface AdListener {
    void onAdLoaded(AdLoader loader);

    void onError(AdLoader loader, AdError2 error);

    void onClick(AdLoader loader);
}
