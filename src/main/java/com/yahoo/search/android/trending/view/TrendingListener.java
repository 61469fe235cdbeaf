/*
 * Receives TrendingLoader's results on the main thread: the term views or an error.
 */
package com.yahoo.search.android.trending.view;

import android.widget.TextView;

import java.util.ArrayList;

public interface TrendingListener {
   void onViewsReady(ArrayList<TextView> views);

   void onError(int errorCode, String errorMessage);
}
