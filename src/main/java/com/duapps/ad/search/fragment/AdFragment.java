/*
 * Shows the search start panel: a hotword card fetched through SearchSessionManager and, when the
 * ad slot is enabled, a pager of native ad cards fetched through an AdLoader. onCreate reads the
 * source tag and sid from the arguments and builds the loader and card adapter. onCreateView
 * starts the hotword request, then either shows ads kept from an earlier view or registers a
 * listener and starts one ad load. The two loads share the flags mYahooAdLoaded, mYahooAdFailed,
 * mHotwordsLoaded and reloading. The loading dialog stays up until either load succeeds, and once
 * both have failed a runnable on the main-thread handler swaps in a retry layout whose button
 * clears the flags and runs both loads again.
 */
package com.duapps.ad.search.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.sdk.res.R;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdLoader;
import com.duapps.ad.AdListener;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.search.DuSearchView;
import com.duapps.ad.search.hotword.HotwordCallback;
import com.duapps.ad.search.hotword.SearchSessionManager;
import com.duapps.ad.search.view.LoadingDialog;
import com.duapps.ad.search.view.SearchAdCardPagerAdapter;
import com.duapps.ad.search.view.SearchHotwordsView;
import com.duapps.ad.search.view.SearchViewFixedViewPager;
import com.duapps.ad.stats.StatsTracker;

import java.util.ArrayList;
import java.util.List;

// 搜索开始，展现列表
public class AdFragment extends Fragment {
    /**
     * Handed to SearchHotwordsView; this fragment's implementation reports the hotword source,
     * passes url to SearchAdCallback.onQuerySet and writes hotword into the activity's search edit
     * text.
     */
    public interface HotwordClickListener {
        void onHotwordClick(String url, String hotword, String hotwordSource);
    }

    /**
     * Host hooks: onNetworkRequired runs when retry is tapped offline, onQuerySet receives the url
     * of a tapped hotword. Both are called on cb without a null check, so the callback must be set
     * before either tap can happen.
     */
    public interface SearchAdCallback {
        void onNetworkRequired();
        void onQuerySet(String tag);
    }
    
    private static final String TAG = AdFragment.class.getSimpleName();
    private AdLoader mYahooAdLoader;
    private View mAdBg;
    private LoadingDialog mLoadingDialog;
    private boolean mYahooAdLoaded;
    private boolean mYahooAdFailed;
    private boolean mHotwordsLoaded;
    private SearchViewFixedViewPager mAdViewPager;
    private RelativeLayout mAdLayout;
    private String mSourceTag;
    private FrameLayout mSearchBuzz;// 热词的容器区域
    private SearchAdCardPagerAdapter mAdCardAdapter;
    private RelativeLayout mFailedLayout;// 当搜索短暂失败时重试的布局
    private TextView mReload;// 重新加载的按钮
    /**
     * True from the moment the retry layout is shown until retry is tapped; while set, neither
     * failure path posts another reload and onCreateView starts no ad request.
     */
    private volatile boolean reloading;// 是否正在重新加载

    private SearchAdCallback cb;
    private int mYahooAd_margin;
    /**
     * Each ad the loader delivers is appended here; the list outlives the view, so a recreated
     * view can show it again without a new request.
     */
    private List<AdInfo> mYahooAds = new ArrayList<AdInfo>();
    /**
     * Start of the current hotword request (elapsedRealtime ms), used to time the searchBuzz load
     * stat.
     */
    private long mStartTime = 0;
    private long mYahooAdRequestTime;
    private Activity mActivity;
    private int mSid;
    /**
     * Ad slot switch from AdUtils.getAdEnabled: any value above zero allows ad loading, otherwise
     * the ad side counts as failed from the start.
     */
    private int mEnable;

    public void setCallback(SearchAdCallback callback) {
        this.cb = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdLog.log(TAG, "onCreate");

        // Arguments must be present and hold these keys; a missing sid reads as 0 through
        // Bundle.getInt.
        mSourceTag = getArguments().getString("sourceTagKey");
        mSid = getArguments().getInt("sidKey");
        AdLog.log(TAG, "sid : " + mSid);
        mYahooAdLoader = new AdLoader(mActivity.getApplicationContext(), mSid, 1);
        mAdCardAdapter = new SearchAdCardPagerAdapter(mActivity);
        // 需要判断下广告位的可用性
        mEnable = AdUtils.getAdEnabled(mActivity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdLog.log(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.search_ad_fragment_layout, container, false);

        mAdLayout = (RelativeLayout)v.findViewById(R.id.ad_layout);

        // Offline with no callback set, returns null before any load starts, so the fragment shows
        // no view.
        if (null == cb && !NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
            return null;
        }

        mSearchBuzz = (FrameLayout)v.findViewById(R.id.search_buzz_card);
        initSearchBuzz();

        if (mEnable > 0) {
            mAdViewPager = (SearchViewFixedViewPager)v.findViewById(R.id.ad_view_pager);
            mYahooAd_margin = mActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_ad_card_margin);
            // Ads already collected by an earlier view are shown straight away instead of
            // requesting again.
            if (mYahooAds.size() > 0) {
                showYahooAds();
            } else {
                AdUtils.getAdEnabled(mActivity.getApplicationContext());

                if (mYahooAds.size() > 0) {
                    showYahooAds();
                } else {
                    // On success the ad is appended and the pager rebuilt; on failure the retry
                    // layout is posted only if the hotword side already failed, otherwise hotword
                    // onError does it later.
                    mYahooAdLoader.setListener(new AdListener() {

                        @Override
                        public void onAdLoaded(AdLoader adLoader) {
                            // Reports code 200 with the time since the request, e.g. request at
                            // 5000 ms and load at 5800 ms reports 800.
                            StatsTracker.getInstance(mActivity.getApplicationContext()).trackLoad("nativeAd",
                                    "200", SystemClock.elapsedRealtime() - mYahooAdRequestTime);
                            mYahooAdLoaded = true;
                            mYahooAdFailed = false;
                            AdLog.log(TAG, "onAdLoaded");
                            mYahooAds.add(adLoader.getAdInfo());
                           showYahooAds();
                        }

                        @Override
                        public void onClick(AdLoader adLoader) {

                        }

                        @Override
                        public void onError(AdLoader adLoader, AdError2 adError) {
                            StatsTracker.getInstance(mActivity.getApplicationContext()).trackLoad("nativeAd",
                                    String.valueOf(adError.getErrorCode()), SystemClock.elapsedRealtime() - mYahooAdRequestTime);
                            mYahooAdLoaded = false;
                            mYahooAdFailed = true;

                            AdLog.log(TAG, "Ad onError : " + adError.getErrorCode());
                            if (mHotwordsLoaded && !reloading) {
                                // Clearing pending messages first keeps at most one reload queued
                                // on the handler.
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.post(mRunnable);
                            }
                        }
                    });

                    // The request time is taken right after load() so both load stats measure from
                    // this point; while reloading, the retry button starts the load instead.
                    if (!reloading) {
                        mYahooAdLoader.load();
                        mYahooAdRequestTime = SystemClock.elapsedRealtime();
                        // 记录广告请求
                        StatsTracker.getInstance(mActivity.getApplicationContext()).reportAdRequest();
                    }
                }
            }
        } else {
            // 关闭广告位
            mYahooAdFailed = true;
        }

        // Tapping the dark background hides it and collapses the search panel; the activity layout
        // must contain du_search_bar.
        mAdBg = v.findViewById(R.id.black_bg);
        mAdBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log(TAG, "mAdBg onClick");
                mAdBg.setVisibility(View.GONE);
                DuSearchView searchView = (DuSearchView)mActivity.findViewById(R.id.du_search_bar);
                searchView.hideSearchPanel();
            }
        });

        DuSearchView searchView = (DuSearchView)mActivity.findViewById(R.id.du_search_bar);
        searchView.clearSearchInput();
        return v;
    }

    /**
     * Starts or restarts the hotword request: records the start time, shows the loading dialog
     * unless an ad is already shown, hides the retry layout left from a previous failure, then
     * requests hotwords for the current source tag.
     */
    private void initSearchBuzz() {
        mStartTime = SystemClock.elapsedRealtime();
        if (!mYahooAdLoaded) {
            showLoading(R.string.search_loading_message);
        }

        if (null != mFailedLayout) {
            mFailedLayout.setVisibility(View.GONE);
        }

        SearchSessionManager.getInstance(mActivity).setSourceTag(mSourceTag);
        SearchSessionManager.getInstance(mActivity).requestHotwords(mHotwordsCallback);
    }

    /**
     * mHotwordsLoaded serves as the hotword-failed flag here: onError sets it true and onLoaded
     * sets it false. View changes from onLoaded go through runOnUiThread.
     */
    private HotwordCallback mHotwordsCallback = new HotwordCallback() {
        @Override
        public void onLoaded(List<TextView> hotwordsList) {
            mHotwordsLoaded = false;
            StatsTracker.getInstance(mActivity.getApplicationContext()).trackLoad("searchBuzz", "200", SystemClock.elapsedRealtime() - mStartTime);
            AdLog.log(TAG, "hotwordsLoaded");
            final SearchHotwordsView hotwordsView = new SearchHotwordsView(mActivity, mHotwordClickListener, hotwordsList);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing old children first makes a repeated load after retry replace the
                    // hotword view rather than stack another one.
                    mSearchBuzz.removeAllViews();
                    mSearchBuzz.addView(hotwordsView);
                    mSearchBuzz.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            });

            String providerName = SearchSessionManager.getInstance(mActivity.getApplicationContext()).getProviderName();
            StatsTracker.getInstance(mActivity.getApplicationContext()).reportProvider(providerName);
        }

        @Override
        public void onError(int errorCode) {
            StatsTracker.getInstance(mActivity.getApplicationContext()).trackLoad("searchBuzz", String.valueOf(errorCode), SystemClock.elapsedRealtime() - mStartTime);
            mHotwordsLoaded = true;

            // Example: with the slot disabled, onCreateView has already set mYahooAdFailed, so a
            // single hotword error is enough to show the retry layout.
            if (mYahooAdFailed && !reloading) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(mRunnable);
            }

        }
    };

    /**
     * The dialog is created once and reused; cancelling it finishes the whole activity, not just
     * this fragment.
     */
    protected void showLoading(int messageId) {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mActivity.finish();
                }
            });
        }
        mLoadingDialog.setMessage(messageId);
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Any exception from dismiss is swallowed so hiding the dialog never breaks the
            // caller.
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Bound to the main looper so reload touches views on the UI thread whichever thread the
     * failure callbacks arrive on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };
    private HotwordClickListener mHotwordClickListener = new HotwordClickListener() {
        @Override
        public void onHotwordClick(String url, String hotword, String hotwordSource) {
            StatsTracker.getInstance(mActivity.getApplicationContext()).reportHotwordClick(hotwordSource);
            cb.onQuerySet(url);
            EditText tv = (EditText)mActivity.findViewById(R.id.search_edit_text);
            tv.setText(hotword);
        }
    };

    /**
     * Marks reloading, removes the dialog and adds a freshly inflated retry layout to mAdLayout;
     * mFailedLayout keeps that layout so initSearchBuzz can hide it on the next attempt.
     */
    private void reload() {
        reloading = true;
        hideLoading();
        StatsTracker.getInstance(mActivity.getApplicationContext()).reportReloadShown();

        // 展现点击加载的界面
        mFailedLayout = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.search_loading_failed_layout, null);
        mReload = (TextView)mFailedLayout.findViewById(R.id.search_reload);
        mAdLayout.addView(mFailedLayout);

        // With network, all four flags are reset before the loads so the new results decide again
        // whether to show the retry layout; the ad listener set in onCreateView still receives
        // this load. With the slot disabled the ad side is marked failed again instead of loading.
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.getInstance(mActivity.getApplicationContext()).reportReloadClick();
                if (NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
                    mYahooAdLoaded = false;
                    mHotwordsLoaded = false;
                    mYahooAdFailed = false;
                    reloading = false;
                    if (mEnable > 0) {
                        mYahooAdLoader.load();
                    } else {
                        mYahooAdFailed = true;
                    }
                    initSearchBuzz();
                } else {
                    cb.onNetworkRequired();
                }
            }
        });
    }

    /**
     * Marks the ad side loaded, hides the dialog and rebinds the whole list. With a margin of 16
     * px, one ad gets padding 16,0,16,0 and two or more get 16,0,0,0.
     */
    private void showYahooAds() {
        mYahooAdLoaded = true;
        hideLoading();
        mAdCardAdapter.setAds(mYahooAds);
        if (mYahooAds.size() == 1) {
            mAdViewPager.setPadding(mYahooAd_margin, 0, mYahooAd_margin, 0);
        } else {
            mAdViewPager.setPadding(mYahooAd_margin, 0, 0, 0);
        }
        mAdViewPager.setAdapter(mAdCardAdapter);
        // 显示第一条广告
        mAdViewPager.setCurrentItem(0, false);
    }

    @Override
    public void onDestroy() {
        // Destroys the loader and drops a pending reload so it cannot run after the fragment is
        // gone.
        super.onDestroy();
        mYahooAdLoader.destroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
