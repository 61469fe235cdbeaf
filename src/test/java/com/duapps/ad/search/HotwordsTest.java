package com.duapps.ad.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.widget.TextView;

import com.daldato.ads.res.R;
import com.duapps.ad.search.hotword.HotwordCallback;
import com.duapps.ad.search.hotword.SearchSessionManager;
import com.duapps.ad.search.hotword.YahooHotwordProvider;
import com.yahoo.search.android.trending.TrendingConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotwordsTest {

    private SearchServer server;
    private final List<List<TextView>> loaded = new ArrayList<List<TextView>>();
    private final HotwordCallback callback = new HotwordCallback() {
        @Override
        public void onLoaded(List<TextView> views) {
            loaded.add(views);
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    @Before
    public void setUp() throws Exception {
        SearchServer.resetSingletons(SearchSessionManager.class);
        server = new SearchServer();
        TrendingConfig.endpoint = server.url("/trending");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void yahooTrendingTermsBecomeHotwordViews() throws Exception {
        SearchSessionManager session = SearchSessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setSourceTag("st");
        session.requestHotwords(callback);
        SearchServer.waitFor(() -> loaded.size() == 1);

        Uri request = server.requests.get(0);
        assertEquals("beautycamera", request.getQueryParameter("appid"));
        assertEquals("st", request.getQueryParameter("type"));
        assertEquals("default", request.getQueryParameter("category"));
        // twelve terms come back, ten are kept; the commercial one carries the icon
        List<TextView> views = loaded.get(0);
        assertEquals(10, views.size());
        assertEquals("st trend 3", views.get(3).getText().toString());
        assertEquals(server.url("/search?p=st%20trend%203"), views.get(3).getTag(R.id.hotword_item_url_id));
        assertNotNull(views.get(0).getCompoundDrawables()[2]);
        assertNull(views.get(1).getCompoundDrawables()[2]);
    }

    @Test
    public void trendingTermsAreReusedForThirtyMinutes() throws Exception {
        YahooHotwordProvider provider = new YahooHotwordProvider(RuntimeEnvironment.getApplication(), "st");
        provider.setCallback(callback);
        provider.load();
        SearchServer.waitFor(() -> loaded.size() == 1);

        provider.load();
        assertEquals(1, server.count("/trending"));

        Field updated = YahooHotwordProvider.class.getDeclaredField("lastUpdateTime");
        updated.setAccessible(true);
        updated.setLong(provider, System.currentTimeMillis() - 30 * 60 * 1000L - 1);
        provider.load();
        SearchServer.waitFor(() -> loaded.size() == 2);
        assertEquals(2, server.count("/trending"));
    }

    @Test
    public void theSessionServesStoredTermsForThirtyMinutesThenLoadsNewOnes() throws Exception {
        SearchSessionManager session = SearchSessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.requestHotwords(callback);
        SearchServer.waitFor(() -> loaded.size() == 1);
        session.requestHotwords(callback);
        assertEquals(2, loaded.size());
        assertEquals(1, server.count("/trending"));

        Field provider = SearchSessionManager.class.getDeclaredField("provider");
        provider.setAccessible(true);
        Field updated = YahooHotwordProvider.class.getDeclaredField("lastUpdateTime");
        updated.setAccessible(true);
        updated.setLong(provider.get(session), System.currentTimeMillis() - 30 * 60 * 1000L - 1);
        session.requestHotwords(callback);
        SearchServer.waitFor(() -> loaded.size() == 3);
        assertEquals(2, server.count("/trending"));
    }
}
