package com.duapps.ad.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.sdk.search.R;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.search.fragment.WebViewFragment;
import com.duapps.ad.search.hotword.SearchSessionManager;
import com.yahoo.search.android.trending.TrendingConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Drives the search activity against the local server: hot words, a search through the engine URL,
 * the offline page, history and suggestions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchScreenTest {

    private SearchServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // History in the record store would otherwise carry over between tests and change the
        // expected lists.
        SearchServer.resetSingletons(SearchSessionManager.class, SearchRecordStore.class, SearchEngineManager.class);
        app = RuntimeEnvironment.getApplication();
        server = new SearchServer();
        TrendingConfig.endpoint = server.url("/trending");
        DuSearchView.setSuggestionUrl(server.url("/query"));
        // The engine URL ends in "q=", and the encoded query is appended to it as is.
        AdUtils.saveEngineUrl(app, "Default", server.url("/search?q="));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The bundle supplies the source tag "st", which also names the trending terms, and a sid.
     */
    private SearchFragmentActivity open() {
        Bundle data = new Bundle();
        data.putString("searchSourceTagKey", "st");
        data.putInt("searchSidKey", 10119);
        Intent intent = new Intent(app, SearchFragmentActivity.class).putExtra("yahooBundleKey", data);
        return Robolectric.buildActivity(SearchFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void searchScreenShowsHotwordsAndOpensTheEnginesResults() throws Exception {
        final SearchFragmentActivity activity = open();
        SearchServer.waitFor(() -> activity.findViewById(R.id.search_buzz_card).getVisibility() == View.VISIBLE);
        // eight hot words in four rows of two, under the ad pager that got no ad
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.trending_layout);
        // Four rows of two give eight hot words out of the twelve the server sends.
        assertEquals(4, rows.getChildCount());
        assertEquals("st trend 0", ((TextView) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.search_buzz_item_layout))
                .getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.ad_view_pager)).getChildCount());

        EditText input = (EditText) activity.findViewById(R.id.search_edit_text);
        // The space and the ampersand check encoding: the query becomes salt%20%26%20pepper. A raw
        // "&" would split the query string.
        input.setText("salt & pepper");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment results = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webViewFragment");
        assertNotNull(results);
        assertEquals(server.url("/search?q=salt%20%26%20pepper"), shadowOf(results.getWebView()).getLastLoadedUrl());
        assertEquals("salt & pepper", SearchRecordStore.getInstance(app).getAllRecords().get(0).getContent());
    }

    @Test
    public void offlineStartShowsTheNoNetworkPage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        FragmentManager fm = open().getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("noNetFragment"));
        assertNull(fm.findFragmentByTag("adFragemet"));
    }

    @Test
    public void historyKeepsTheNewestSixNewestFirst() throws Exception {
        SearchRecordStore store = SearchRecordStore.getInstance(app);
        for (String word : new String[]{"a", "b", "c", "d", "e", "f", "g"}) {
            store.saveRecord(word);
            // Each save gets a later time than the one before, so the newest-first order is
            // unambiguous.
            Thread.sleep(2);
        }
        // Saving an existing word moves it to the top rather than adding a second entry.
        store.saveRecord("c");
        List<String> shown = new ArrayList<String>();
        for (SearchRecord record : store.getAllRecords()) {
            shown.add(record.getContent());
        }
        // "a" was evicted at the seventh word; "c" moved to the top; the last row is "clear all"
        assertEquals(Arrays.asList("c", "g", "f", "e", "d", "b", ""), shown);
    }

    @Test
    public void suggestionsFollowHistoryAndKeepOnlyThoseContainingTheInput() throws Exception {
        SearchRecordStore.getInstance(app).saveRecord("cats");
        final SearchFragmentActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.search_edit_text);
        input.requestFocus();
        input.setText("ca");
        // Moves the fake clock 300 ms on, so delayed work posted by the text change can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final ListView list = (ListView) activity.findViewById(R.id.search_mysearch_listview);
        SearchServer.waitFor(() -> list.getAdapter().getCount() > 1);

        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((SearchRecord) list.getAdapter().getItem(i)).getContent());
        }
        // The server answers "ca news", "CA UPPER", "" and "cab". The upper-cased one and the
        // empty one do not contain "ca", so they are dropped. The history match "cats" comes
        // first.
        assertEquals(Arrays.asList("cats", "ca news", "cab"), shown);
        // the server is asked for eight results less the one history match
        for (Uri request : server.requests) {
            if ("/query".equals(request.getPath())) {
                assertEquals("7", request.getQueryParameter("num"));
            }
        }
        assertEquals(1, server.count("/query"));
    }
}
