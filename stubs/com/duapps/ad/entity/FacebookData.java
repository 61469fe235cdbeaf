// Stand-in for the DU ad SDK's record of a Facebook ad (com.duapps.ad.entity.FacebookData).
package com.duapps.ad.entity;

public class FacebookData extends AdData {
    public int placementId;
}
