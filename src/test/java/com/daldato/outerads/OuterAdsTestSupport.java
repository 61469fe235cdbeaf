package com.daldato.outerads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.AdClickListener;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** What the outer-ads tests share: stats lookup, looper idling, singletons and a built ad. */
public final class OuterAdsTestSupport {

    private OuterAdsTestSupport() {
    }

    /** True when the stats stand-in logged exactly this event line. */
    public static boolean reported(String line) {
        // Only an exact match of the whole message under the StatsService tag counts; a substring
        // does not.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsService")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** Runs what is due on the main looper and on the background loopers, a few rounds. */
    public static void idleAll() {
        // Three rounds, because work run on one looper can post to another; a chain of more than
        // three hops is left unrun. idle runs only what is due now.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * The declaring type is passed, since getDeclaredField does not search superclasses; for a
     * static field the target is null.
     */
    public static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** An ad with texts and a source, whose click the test can fire. */
    public static class TestAd implements AdInfo {
        /**
         * Public so the test can fire a click on whatever listener the code set; null until
         * setAdListener is called.
         */
        public AdClickListener listener;

        @Override
        public String getAdTitle() {
            // Fixed texts the tests can check on screen.
            return "Sky Photo";
        }

        @Override
        public String getAdBody() {
            return "Edit your sky";
        }

        @Override
        public String getAdCallToAction() {
            return "Install";
        }

        @Override
        public String getSourceType() {
            return "test";
        }

        @Override
        public void setAdListener(AdClickListener listener) {
            this.listener = listener;
        }
    }
}
