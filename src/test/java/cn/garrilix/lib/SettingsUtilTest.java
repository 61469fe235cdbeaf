package cn.garrilix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsUtilTest {

    @Test
    public void foldersNestUnderTheRootAndEndWithASeparator() {
        String root = SettingsUtil.getRootPath();
        assertTrue(root.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
        assertTrue(root.endsWith("/"));
        assertEquals(root + "cache/", SettingsUtil.getCacheDirectory());
        assertEquals(root + "material/", SettingsUtil.getMaterialRootPath());
        // Saved pictures land in the album that the picker recognises by its name.
        String save = SettingsUtil.getSaveDirectory();
        assertTrue(save.endsWith("/" + SettingsUtil.getSaveFolderName() + "/"));
        assertTrue(save.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()));
        assertEquals(SettingsUtil.getDefaultAppMode(), SettingsUtil.getAppMode());
    }

    @Test
    public void staticSettingsReachTheRunningApplication() {
        assertSame(RuntimeEnvironment.getApplication(), SettingsUtil.getAppContext());
        CameraUtils.putInt(30, 5);
        assertEquals(5, CameraUtils.getInt(30, 0));
        assertTrue(CameraUtils.getBoolean(24, true));
    }
}
