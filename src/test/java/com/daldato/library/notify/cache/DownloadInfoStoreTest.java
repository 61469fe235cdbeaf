package com.daldato.library.notify.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadInfoStoreTest {

    @Test
    public void savesRecordsByUriAndLoadsThemBack() {
        NotifyContext.Config config = new NotifyContext.Config();
        config.mContext = RuntimeEnvironment.getApplication();
        // no pipe answers here: keys that other tests listen to are asked for in vain
        config.url = "http://localhost:1/get";
        NotifyContext.init(config);

        DownloadInfo info = new DownloadInfo();
        info.mUri = "http://files.example/app.apk";
        DownloadInfoStore.save(info);
        DownloadInfoStore.flush();

        assertEquals(info.mUri, DownloadInfoStore.load(info.mUri).mUri);
        assertNull(DownloadInfoStore.load("http://files.example/other.apk"));
        assertFalse(DownloadInfoStore.save(null));
    }
}
