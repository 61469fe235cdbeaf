/*
 * Shows a search result page in a WebView: onCreateView loads the searchUrl argument with
 * JavaScript on and caching off, and a progress bar follows the chrome client's progress. Links
 * load inside the same WebView, and the host navigates afterwards through loadUrl and
 * goBackIfPossible.
 */
package com.duapps.ad.search.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.daldato.sdk.res.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.search.DuSearchView;

// 显示搜索结果的webView
public class WebViewFragment extends Fragment {
    private static final String TAG = WebViewFragment.class.getSimpleName();
    private WebView mWebView;
    private View mAdBg;
    ProgressBar pb;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String searchUrl = getArguments().getString("searchUrl");
        getArguments().getInt("searchUrlType");

        View wrapperLayout = inflater.inflate(R.layout.search_webview_fragment_layout, null);
        pb = (ProgressBar)wrapperLayout.findViewById(R.id.pb);
        // WebChromeClient reports progress from 0 to 100, so the bar uses the same range.
        pb.setMax(100);

        mWebView = (WebView)wrapperLayout.findViewById(R.id.search_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 修复任意代码执行漏洞
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Cache disabled so each search result is fetched fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);

        mWebView.setWebChromeClient(new ProgressChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.loadUrl(searchUrl);
        AdLog.log(TAG, "searchUrl : " + searchUrl);

        mAdBg = wrapperLayout.findViewById(R.id.black_bg);
        mAdBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log(TAG, "mAdBg onClick");
                mAdBg.setVisibility(View.GONE);
                DuSearchView searchView = (DuSearchView)getActivity().findViewById(R.id.du_search_bar);
                searchView.hideSearchPanel();
            }
        });

        return wrapperLayout;
    }

    /**
     * Progress 100 hides the bar; any other value, e.g. 40, shows it filled to 40 percent.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            pb.setProgress(progress);
            if (progress == 100) {
                pb.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns true only when a back step was taken, so the host can handle back itself on false;
     * also false before the view exists.
     */
    public boolean goBackIfPossible() {
        boolean goBack = false;
        if (null != mWebView && mWebView.canGoBack()) {
            AdLog.log(TAG, "canGoBack");
            mWebView.goBack();
            goBack = true;
        }
        return goBack;
    }

    /**
     * Must be called after onCreateView, since mWebView is used without a null check.
     */
    public void loadUrl(String url) {
        AdLog.log(TAG, "searchUrl : " + url);
        mWebView.loadUrl(url);
    }
}
