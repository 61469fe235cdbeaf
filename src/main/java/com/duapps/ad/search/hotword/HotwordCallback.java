/*
 * Reports a hotword load's result: ready TextViews or an integer error code.
 */
package com.duapps.ad.search.hotword;

import android.widget.TextView;

import java.util.List;

public interface HotwordCallback {

    void onLoaded(List<TextView> views);

    void onError(int errorCode);

}
