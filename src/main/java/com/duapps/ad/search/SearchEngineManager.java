/*
 * Holds the process-wide list of search engines, built once when the singleton is first requested.
 * It walks DEFAULT_ENGINES in order, skips any engine AdUtils marks disabled, and pairs each
 * remaining one with its stored URL and bundled icons. The list is filled only in the constructor
 * and the static instance is never replaced, so later config changes through AdUtils are not seen
 * by this instance.
 */
package com.duapps.ad.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldato.ads.res.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;

import java.util.ArrayList;

public class SearchEngineManager {
    private static final String TAG = SearchEngineManager.class.getSimpleName();

    /**
     * Filled only by loadDefaultEngines, in DEFAULT_ENGINES order; it is empty if every engine is
     * disabled.
     */
    private ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();
    private Context mContext;
    private static SearchEngineManager instance;

    private SearchEngineManager(Context context) {
        mContext = context;
        loadDefaultEngines();
    }

    public static synchronized SearchEngineManager getInstance(Context ctx) {
        if (instance == null) {
            // Keeping the application context stops the static instance from holding on to an
            // Activity.
            instance = new SearchEngineManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect every later lookup.
     */
    public ArrayList<SearchEngine> getEngines() {
        return engines;
    }

    /**
     * Exact, case-sensitive match on name; an unmatched name falls back to the first engine, and
     * with an empty list get(0) throws IndexOutOfBoundsException.
     */
    public SearchEngine getEngineByName(String name) {
        for (int count = 0; count < engines.size(); ++count) {
            SearchEngine engine = engines.get(count);
            if (engine.name.equals(name)) {
                return engine;
            }
        }
        return engines.get(0);
    }

    private void loadDefaultEngines() {
        String[] engineNames = SearchConstants.DEFAULT_ENGINES;
        for (int i=0; i<engineNames.length; ++i) {
            String name = engineNames[i];
            if (!AdUtils.isEngineDisabled(mContext, name)) {
                String url = AdUtils.getEngineUrl(mContext, name);
                AdLog.debug(TAG, "default url : "+url);
                ArrayList<Bitmap> icons = loadEngineIcons(name);
                // loadEngineIcons always returns exactly two entries, big then small.
                SearchEngine engine = new SearchEngine(name, url, icons.get(0), icons.get(1));
                engines.add(engine);
            }
        }
    }

    /**
     * Names other than Yahoo, Bing and Default get null for both icons.
     */
    private ArrayList<Bitmap> loadEngineIcons(String name) {
        Bitmap big = null;
        Bitmap small = null;
        ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
        if (name.equals("Yahoo")) {
            big = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_yahoo_big);
            small = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_yahoo_small);
        } else if (name.equals("Bing")) {
            big = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_bing_big);
            small = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_bing_small);
        } else if (name.equals("Default")) {
            big = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_default_big);
            small = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_engines_default_small);
        }
        icons.add(big);
        icons.add(small);
        return icons;
    }
}
