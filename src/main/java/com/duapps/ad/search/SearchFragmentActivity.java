/*
 * Hosts the search bar above a single container that shows one of three fragments, found by tag:
 * an ad fragment, a web view of search results, or a no-network screen. onCreate reads the search
 * parameters; if online it opens the given search directly or falls back to the ad fragment, and
 * offline it shows the no-network screen. Queries from the search bar and from the ad fragment's
 * callback both go through openSearchPage. A connectivity receiver registered in onCreate and
 * removed in onDestroy restores the ad fragment when the network returns, and the back key walks
 * web history before leaving.
 */
package com.duapps.ad.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.daldato.sdk.search.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetworkFragment;
import com.duapps.ad.search.fragment.WebViewFragment;
import com.duapps.ad.search.hotword.SearchSessionManager;
import com.duapps.ad.stats.StatsTracker;

public class SearchFragmentActivity extends FragmentActivity {

    /**
     * Shared by every AdFragment this activity creates or finds; the callback is passed with
     * setCallback rather than in the arguments, so each path that obtains an AdFragment sets it
     * again.
     */
    private AdFragment.SearchAdCallback adListener = new AdFragment.SearchAdCallback(){
        @Override
        public void onQuerySet(String url) {
            openSearchPage(url, 2);
        }

        @Override
        public void onNetworkRequired() {
            // Reuses a no-network fragment found by tag and replaces the container only if it is
            // not already added; commitAllowingStateLoss lets this run after the activity state
            // has been saved.
            NoNetworkFragment noNetFragment = (NoNetworkFragment) mFragmentManager
                    .findFragmentByTag("noNetFragment");
            if (noNetFragment == null) {
                noNetFragment = new NoNetworkFragment();
            }
            if (!noNetFragment.isAdded()) {
                mFragmentManager.beginTransaction()
                        .replace(R.id.container, noNetFragment, "noNetFragment").commitAllowingStateLoss();
            }
        }
    };

    private static final String TAG = SearchFragmentActivity.class
            .getSimpleName();
    private FragmentManager mFragmentManager;
    private DuSearchView searchBar;
    /**
     * Time of the last back press handled here; a further press within 500 ms falls through to the
     * default handling.
     */
    private long lastBackPressTime;
    /**
     * Launch parameters; sourceTag and searchSid are copied into the arguments of each new
     * AdFragment.
     */
    private String sourceTag= "";
    private String searchUrl;
    private String searchContent;
    private int searchSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdLog.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        registerConnectivityReceiver();

        mFragmentManager = getSupportFragmentManager();
        getSupportFragmentManager().executePendingTransactions();
        setContentView(R.layout.search_fragment_activity);
        // All search parameters arrive in one nested bundle; without it the fields keep their
        // defaults and, when online, the ad fragment is shown.
        Bundle data = getIntent().getBundleExtra("yahooBundleKey");
        if (data != null) {
            sourceTag = data.getString("searchSourceTagKey");
            searchUrl = data.getString("searchUrl");
            searchContent = data.getString("searchContentKey");
            searchSid = data.getInt("searchSidKey");
            AdLog.e(TAG, "sid : " + searchSid);
        }
        searchBar = (DuSearchView) findViewById(R.id.du_search_bar);
        searchBar.setOnSearchBarOnFocusListener( new DuSearchView.SearchBarFocusListener(){

            @Override
            public void onSearchBarFocusChanged(boolean bool) {
                // The dimming view is looked up on each change and skipped if the layout has none;
                // it is shown while the bar has focus and made INVISIBLE, keeping its space,
                // otherwise.
                if (findViewById(R.id.black_bg) != null) {
                    if (bool) {
                    	findViewById(R.id.black_bg).setVisibility(View.VISIBLE);
                    }else {
                    	findViewById(R.id.black_bg).setVisibility(View.INVISIBLE);
                    }
				}
            }
        });
        searchBar
                .setOnSearchItemClickListener(new DuSearchView.SearchItemSelectListener() {
                    @Override
                    public void onSearchItemSelected(String url) {
                        AdLog.e(TAG, "onSearchItemClick");
                        openSearchPage(url, 2);
                    }
                });
        searchBar.setSourceTag(sourceTag);
        StatsTracker.getInstance(getApplicationContext()).reportSearchPageShow();
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(searchContent)) {
                searchBar.setCurrentSearchContent(searchContent);
                openSearchPage(searchUrl, 2);
            } else if (mFragmentManager.findFragmentByTag("adFragemet") == null) {
                AdFragment adFragment = new AdFragment();
                adFragment.setCallback(adListener);
                Bundle args = new Bundle();
                args.putString("sourceTagKey", sourceTag);
                args.putInt("sidKey", searchSid);
                adFragment.setArguments(args);
                mFragmentManager.beginTransaction()
                        .replace(R.id.container, adFragment, "adFragemet").commit();
            }else {
                ((AdFragment)mFragmentManager.findFragmentByTag("adFragemet")).setCallback(adListener);
            }
        }else{
            NoNetworkFragment noNetFragment = new NoNetworkFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.container, noNetFragment, "noNetFragment").commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A focused search panel is closed first without calling super, so this press neither
            // navigates nor closes the activity.
            if(searchBar.isSearchFocused()){
            	searchBar.hideSearchPanel();
            	return false;
            }else {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: presses at 1000 ms and 1300 ms are 300 ms apart, under 500, so the
                // second goes to the default handling and lastBackPressTime is not updated.
                if (currentTimeMillis - lastBackPressTime < 500) {
                    return super.onKeyDown(keyCode, event);
                }
                lastBackPressTime = currentTimeMillis;
                WebViewFragment webViewFragment = (WebViewFragment) mFragmentManager.findFragmentByTag("webViewFragment");
                AdFragment adFragment = (AdFragment) mFragmentManager.findFragmentByTag("adFragemet");
                NoNetworkFragment noNetFragment = (NoNetworkFragment) mFragmentManager.findFragmentByTag("noNetFragment");
                // Web history is tried first. If it cannot go back, a showing no-network screen
                // defers to the default handling; otherwise a missing ad fragment is created and
                // the press consumed, while an existing one lets the default handling run.
                if (webViewFragment == null || !webViewFragment.isAdded() || !webViewFragment.goBackIfPossible()) {
                    if (noNetFragment == null || !noNetFragment.isAdded()) {
                        if (adFragment == null) {
                            adFragment = new AdFragment();
                            Bundle args = new Bundle();
                            args.putString("sourceTagKey", sourceTag);
                            args.putInt("sidKey", searchSid);
                            adFragment.setArguments(args);
                            adFragment.setCallback(adListener);
                            mFragmentManager.beginTransaction()
                                    .replace(R.id.container, adFragment, "adFragemet").commit();
                            return false;
                        } else {
                            adFragment.setCallback(adListener);
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
                // Reached only when the web view went back one page, so the press is consumed.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean connectivityChecked;
    private BroadcastReceiver connectivityReceiver;
    private void registerConnectivityReceiver(){
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // the broadcast delivered right after registering is skipped
                if(connectivityChecked && NetworkUtils.isNetworkAvailable(context)){
                    // After the first broadcast, each report of an available network dismisses the
                    // no-network dialog and, if no ad fragment is registered, shows a new one;
                    // commitAllowingStateLoss allows this after state was saved.
                    NoNetworkFragment networkFragment = (NoNetworkFragment)mFragmentManager.findFragmentByTag("noNetFragment");
                    if(networkFragment!=null){
                        AdLog.e(TAG,"noNetFragment.dismissDialog");
                        networkFragment.dismissDialog();
                    }
                    if(mFragmentManager.findFragmentByTag("adFragemet")==null){
                        AdLog.e(TAG,"add new ad fragment");
                        AdFragment adFragment = new AdFragment();
                        adFragment.setCallback(adListener);
                        Bundle args = new Bundle();
                        args.putString("sourceTagKey", sourceTag);
                        args.putInt("sidKey", searchSid);
                        adFragment.setArguments(args);
                        mFragmentManager.beginTransaction()
                                .replace(R.id.container, adFragment, "adFragemet").commitAllowingStateLoss();
                    }
                }
                // Set after every broadcast, including the skipped first one, so only later
                // changes act.
                connectivityChecked = true;
            }
        };

        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, then releases the search bar and the session
        // manager singleton.
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
        }
        if(searchBar != null){
            searchBar.onDestroy();
        }
        SearchSessionManager.getInstance(this).destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AdLog.e(TAG, "onNewIntent");
        // Only the source tag, URL and content are refreshed; searchSid keeps its onCreate value.
        // With no bundle the earlier URL and content remain, and if both are set that search is
        // opened again.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Bundle data = intent.getBundleExtra("yahooBundleKey");

            if (data != null) {
                sourceTag = data.getString("searchSourceTagKey");
                searchUrl = data.getString("searchUrl");
                searchContent = data.getString("searchContentKey");
            }
            searchBar.setSourceTag(sourceTag);
            if (!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(searchContent)) {
                searchBar.setCurrentSearchContent(searchContent);
                openSearchPage(searchUrl, 2);
            }
        }else{
            // Offline, the no-network screen replaces whatever the container shows, and the new
            // intent's bundle is not read.
            NoNetworkFragment noNetFragment = new NoNetworkFragment();
            mFragmentManager.beginTransaction()
                    .replace(R.id.container, noNetFragment, "noNetFragment").commit();
        }
    }

    /**
     * Creates a new WebViewFragment when none is registered, it is not added, or its WebView is
     * gone, with the URL and type passed in its arguments. Otherwise the live fragment just loads
     * the URL and searchType is not used; every caller here passes 2.
     */
    private void openSearchPage(String searchUrl, int searchType) {
        WebViewFragment webViewFragment = (WebViewFragment) mFragmentManager.findFragmentByTag("webViewFragment");
        if (webViewFragment == null || !webViewFragment.isAdded() || webViewFragment.getWebView() == null) {
            webViewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("searchUrl", searchUrl);
            args.putInt("searchUrlType", searchType);
            webViewFragment.setArguments(args);
            mFragmentManager.beginTransaction()
                    .replace(R.id.container, webViewFragment, "webViewFragment").commitAllowingStateLoss();
        }else{
            webViewFragment.loadUrl(searchUrl);
        }
    }

}
