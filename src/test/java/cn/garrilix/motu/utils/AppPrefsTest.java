package cn.garrilix.motu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void freshInstallReadsAsOrganicWithNothingShownAndNoInstallTime() {
        assertTrue(AppPrefs.isOrganUser());
        assertEquals(0, AppPrefs.getInstallTime());
        assertEquals(0, AppPrefs.getVersionCode(0));
        assertFalse(AppPrefs.isRcHasClick());
        assertEquals(0, AppPrefs.getLsNotiTotalShowNum());

        AppPrefs.saveActiveTime(RuntimeEnvironment.getApplication(), 1234L);
        AppPrefs.setOrganic(false);
        assertEquals(1234L, AppPrefs.getInstallTime());
        assertFalse(AppPrefs.isOrganUser());
    }

    @Test
    public void dailyCountsStartAgainOnAnotherDayWhileTotalsKeepCounting() {
        AppPrefs.recordLsTableShow(at(10, 9));
        AppPrefs.incLsTableTotalNum();
        AppPrefs.recordLsTableShow(at(10, 22));
        AppPrefs.incLsTableTotalNum();
        assertEquals(2, AppPrefs.getLsTableTodayShowNum(at(10, 23)));
        assertEquals(0, AppPrefs.getLsTableTodayShowNum(at(11, 8)));
        // the notification guide counts on its own
        assertEquals(0, AppPrefs.getLsNotiTodayShowNum(at(10, 23)));

        AppPrefs.recordLsTableShow(at(11, 8));
        AppPrefs.incLsTableTotalNum();
        assertEquals(1, AppPrefs.getLsTableTodayShowNum(at(11, 9)));
        assertEquals(3, AppPrefs.getLsTableTotalNum());
    }

    @Test
    public void packageReplacedSinceLastStartMarksTheUserAsUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.lastUpdateTime = 1000L;
        shadowOf(app.getPackageManager()).installPackage(info);

        AppPrefs.checkPackageUpdate();
        AppPrefs.checkPackageUpdate();
        assertEquals(0, AppPrefs.getUserState());

        info.lastUpdateTime = 2000L;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppPrefs.checkPackageUpdate();
        assertEquals(1, AppPrefs.getUserState());
    }
}
