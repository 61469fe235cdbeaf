// Stand-in for the DU ad SDK's page of ads from its server (com.duapps.ad.entity.AdModel).
package com.duapps.ad.entity;

import java.util.ArrayList;
import java.util.List;

public class AdModel {
    public int totalCount;
    public int pageNum;
    public int pageSize;
    public List<AdData> ads = new ArrayList<AdData>();
}
