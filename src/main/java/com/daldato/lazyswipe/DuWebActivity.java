/*
 * Shows the page named by the "url" extra in a full-screen WebView with a progress bar above it.
 * open starts the activity from any context. onCreate reads the URL, and initWebView sets up the
 * bar, the clients and the settings before loading the page. The chrome client drives the bar from
 * load progress, and the back key walks the WebView history before leaving the activity.
 */
package com.daldato.lazyswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldato.lazyswipe.ui.CommonProgressbar;
import com.daldato.lazyswipe.utils.Logger;

public class DuWebActivity extends Activity {
    private String url = null;
    private WebView webView = null;

    private CommonProgressbar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it later throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.webview_layout);
        url = getIntent().getStringExtra("url");
        initWebView();
    }

    private void initWebView() {
        progressBar = (CommonProgressbar) findViewById(AppResources.id.message_box_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // 100 matches the 0 to 100 scale on which WebChromeClient reports progress.
        progressBar.setMax(100);

        webView = (WebView) findViewById(AppResources.id.webview);
        webView.setVerticalScrollbarOverlay(true);

        // Removes the searchBoxJavaBridge_ JavaScript interface, and only on API levels 11 through
        // 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // These overrides only call super, so page loading keeps the default WebViewClient
        // behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The bar has a floor of 10: progress 3 shows 10, 55 shows 55, and 100 hides the
                // bar. The visibility check above shows the bar again on any later progress, for
                // example on the next page load.
                if (progress < 10) {
                    progressBar.setProgress(10);
                } else if (progress < 100) {
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript runs, form data and passwords are not saved, and every load bypasses the
        // cache (LOAD_NO_CACHE).
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);
    }

    public static void open(Context context, String uri) {
        Intent intent = new Intent(context, DuWebActivity.class);
        // NEW_TASK is always added so that any context, not only an Activity, can start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", uri);

        // A failed start is swallowed and logged only when Logger.DEBUG is set.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error("WebViewActivity",
                        " open url=" + uri + " fail.", e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while one exists; otherwise the default back handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
