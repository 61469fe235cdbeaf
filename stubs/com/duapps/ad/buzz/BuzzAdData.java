// Stand-in for the DU ad SDK's hot words ad (com.duapps.ad.buzz.BuzzAdData): a card of hot word
// views.
package com.duapps.ad.buzz;

import android.widget.TextView;

import com.duapps.ad.entity.entity.AdInfo;

import java.util.List;

public class BuzzAdData implements AdInfo {
    private final List<TextView> mTextViews;

    public BuzzAdData(List<TextView> textViews) {
        mTextViews = textViews;
    }

    public List<TextView> getTextViews() {
        return mTextViews;
    }

    @Override
    public int getAdChannelType() {
        return 11;
    }

    @Override
    public String getSourceType() {
        return "buzz";
    }
}
