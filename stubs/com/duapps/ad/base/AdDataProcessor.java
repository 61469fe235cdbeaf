// Stand-in for the DU ad SDK's ad filter (com.duapps.ad.base.AdDataProcessor).
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.entity.AdData;

import java.util.ArrayList;
import java.util.List;

public class AdDataProcessor {

    /** The ads that may still be shown: present and not expired. */
    public static List<AdData> filterShowable(Context context, List<AdData> ads) {
        List<AdData> result = new ArrayList<AdData>();
        if (ads != null) {
            for (AdData ad : ads) {
                if (ad != null && ad.isValid()) {
                    result.add(ad);
                }
            }
        }
        return result;
    }
}
