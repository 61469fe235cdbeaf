package com.daldato.library.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.daldato.library.notify.cache.CacheKeys;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyContextTest {

    private DataPipe pipe;
    /**
     * A list that can be added to from any thread while the test reads it.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();

    /** The pipe answers each category put with status (a failing pipe: 500). */
    private void startPipe(int status) throws IOException {
        pipe = new DataPipe();
        pipe.status = status;
        NotifyContext.Config config = new NotifyContext.Config();
        config.mContext = RuntimeEnvironment.getApplication();
        config.url = pipe.url("/get");
        // Fixed values, checked later on the pkg and channel query parameters.
        config.pkgName = "com.photo.beautycamera";
        config.channel = "test";
        NotifyContext.init(config);
    }

    private final NotifyContext.DataListener listener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String data) {
            received.add(key + "=" + data);
        }
    };

    @After
    public void stopPipe() {
        pipe.stop();
    }

    @Test
    public void fetchesKeyCachesItAndCallsListenerOnce() throws Exception {
        startPipe(200);
        pipe.put("pipe_ok", "{\"count\":3}");
        NotifyContext.addListener("pipe_ok", listener);
        // Drained before asserting, so the fetch and the listener call have finished.
        pipe.drain();

        assertEquals(1, received.size());
        String data = NotifyContext.getData("pipe_ok");
        assertEquals("pipe_ok=" + data, received.get(0));
        assertEquals(3, new JSONObject(data).getInt("count"));
        // Found by category, not by position, so other /get requests do not shift it.
        Uri request = pipe.requests.get(pipe.categories().indexOf("pipe_ok"));
        assertEquals("com.photo.beautycamera", request.getQueryParameter("pkg"));
        assertEquals("test", request.getQueryParameter("channel"));
        // The cached text contains the served data, not just its key.
        assertTrue(CacheKeys.readData("pipe_ok").contains(data));

        // a second listener within the expiry time is served from the cache
        NotifyContext.addListener("pipe_ok", listener);
        pipe.drain();
        // Still one request for pipe_ok: the second listener did not reach the server.
        assertEquals(1, Collections.frequency(pipe.categories(), "pipe_ok"));
        assertEquals(1, received.size());
    }

    @Test
    public void failingServerLeavesKeyEmptyAndListenerUncalled() throws Exception {
        // A value is put while the status is 500, so this tests the failure status and not the 404
        // path.
        startPipe(500);
        pipe.put("pipe_fail", "{\"count\":3}");
        NotifyContext.addListener("pipe_fail", listener);
        pipe.drain();

        // Exactly one request: nothing is retried before the drain ends.
        assertEquals(1, Collections.frequency(pipe.categories(), "pipe_fail"));
        assertTrue(received.isEmpty());
        assertNull(NotifyContext.getData("pipe_fail"));
        assertNull(CacheKeys.readData("pipe_fail"));
    }
}
