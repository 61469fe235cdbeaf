/*
 * Turns a trending JSON string into a TrendingResponse. Each data.candidates entry becomes a
 * TrendingTerm holding its search term, first category and search link, and info.title and
 * info.icon are copied onto every term. It returns null when the input is null or lacks
 * data.candidates. Malformed JSON outside the candidate loop throws JSONException, while a
 * candidate missing searchTerm is logged and skipped.
 */
package com.yahoo.search.android.trending.command;

import android.util.Log;

import com.yahoo.search.android.trending.TrendingConfig;
import com.yahoo.search.android.trending.model.TrendingResponse;
import com.yahoo.search.android.trending.model.TrendingTerm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingParser {

    public static final String TAG = TrendingParser.class.getSimpleName();

    public static TrendingResponse parse(String result) throws JSONException {

        TrendingResponse trendingResponse = null;
        if (result != null) {
            String title = "";
            String icon = "";
            ArrayList<TrendingTerm> terms = new ArrayList<>();
            JSONObject resultJSON = new JSONObject(result);
            // Without info, title and icon stay empty, so no term has them set.
            if (resultJSON.has("info")) {
                JSONObject info = resultJSON.getJSONObject("info");
                if (info.has("title")) {
                    title = info.getString("title");
                }
                if (info.has("icon")) {
                    icon = info.getString("icon");
                }
            }
            if (resultJSON.has("data")) {
                JSONObject data = resultJSON.getJSONObject("data");
                if (data.has("candidates")) {
                    JSONArray candidates = data.getJSONArray("candidates");
                    // A candidates entry that is not an object is fetched outside the try, so it
                    // throws out of parse instead of being skipped.
                    for (int i = 0; i < candidates.length(); i++) {
                        JSONObject candiate = candidates.getJSONObject(i);
                        try{
                            // searchTerm is the only required key. If it is missing, getString
                            // throws and the catch below drops just this candidate.
                            String stringTerm = candiate.getString("searchTerm");
                            if (candiate.has("score")) {
                                // The score is read and its value discarded.
                                candiate.getString("score");
                            }
                            String searchLink = "";
                            String category = "";
                            if (candiate.has("categories")) {
                                JSONArray categories = candiate.getJSONArray("categories");
                                if (categories != null && categories.length() > 0) {
                                    // Only the first category is kept. For example,
                                    // ["sports","news"] gives "sports", and an empty array leaves
                                    // it empty.
                                    category = categories.getString(0);
                                }
                            }
                            if (candiate.has("searchLink")) {
                                searchLink = candiate.getString("searchLink");
                            }
							if (TrendingConfig.debug)
								Log.v("Trending Data"," sTerm: "+stringTerm+" category: "+category);
                            TrendingTerm trendingTerm = new TrendingTerm(stringTerm, category);
                            trendingTerm.setSearchLink(searchLink);
                            // An empty title or icon leaves the term's own value unset.
                            if (!title.isEmpty()) {
                                trendingTerm.setInfoTitle(title);
                            }
                            if (!icon.isEmpty()) {
                                trendingTerm.setInfoIcon(icon);
                            }
                            terms.add(trendingTerm);
                        } catch (JSONException e) {
                            Log.e("Trending Data","Exception parsing JSON ");
                        }
                    }
                    // The response is built even when every candidate failed or the array was
                    // empty, which gives zero terms. Its first argument is always null.
                    trendingResponse = new TrendingResponse(null,terms);
                }
            }
		}
		return trendingResponse;
	}
}
