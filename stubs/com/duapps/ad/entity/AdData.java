// Stand-in for the DU ad SDK's ad record (com.duapps.ad.entity.AdData).
package com.duapps.ad.entity;

public class AdData {
    /** How long a fetched ad may be shown. */
    public static final long VALID_MS = 60 * 60 * 1000L;

    public long id;
    public String name;
    public String pkgName;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String callToAction;
    public String source;
    public String subSource;
    public int reportType;
    public String[] impressionTrackUrls;
    public String[] clickTrackUrls;
    public long createTime = System.currentTimeMillis();

    public boolean isValid() {
        long age = System.currentTimeMillis() - createTime;
        return age >= 0 && age < VALID_MS;
    }
}
