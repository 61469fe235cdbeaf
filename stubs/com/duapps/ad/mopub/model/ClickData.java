// Stand-in for the DU ad SDK's MoPub click record (com.duapps.ad.mopub.model.ClickData).
package com.duapps.ad.mopub.model;

public class ClickData {
    public String adUnitId;
    public String clickTracker;
    public long time;
}
