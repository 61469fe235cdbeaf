// Stand-in for the DU ad SDK's MoPub ad record (com.duapps.ad.mopub.model.MPData).
package com.duapps.ad.mopub.model;

import com.duapps.ad.entity.AdData;

import org.json.JSONArray;

public class MPData extends AdData {
    public String adUnitId;
    public int adPosition;
    public int adType;
    public JSONArray impressionTrackers;
    public String clickTracker;
    public String clickText;
    public Float starRating;
    public String sourceConfig;
}
