package cn.garrilix.motu.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.garrilix.motu.receiver.AliveReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsService")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenReportsReachTheStatsClientAsCountsNumbersAndJson() throws Exception {
        new AliveReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("alive"));
        Analytics analytics = Analytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.reportEvent("n_c", "anfs");
        analytics.reportEntry(3);
        analytics.logEvent("show", new JSONObject().put("page", "page_main"));
        analytics.reportCount("trans", "com.example.app", 2);

        assertTrue(logged("event active 0"));
        assertTrue(logged("event n_c anfs=1"));
        assertTrue(logged("event entry 3"));
        assertTrue(logged("event show {\"page\":\"page_main\"} (0)"));
        assertTrue(logged("event trans com.example.app=2"));
    }
}
