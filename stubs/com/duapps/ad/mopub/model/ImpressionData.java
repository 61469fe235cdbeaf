// Stand-in for the DU ad SDK's MoPub impression record (com.duapps.ad.mopub.model.ImpressionData).
package com.duapps.ad.mopub.model;

import org.json.JSONArray;

public class ImpressionData {
    public String adUnitId;
    public String clickTracker;
    public JSONArray impressionTrackers;
    public long time;
}
