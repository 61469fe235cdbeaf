package com.daldato.framework.service.core.cpu.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.daldato.cache.ServiceLocator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpuMonitorTest {

    /**
     * Writes the value plus a newline to name/temp, laid out like a sysfs thermal zone.
     */
    private static void zone(File dir, String name, String value) throws Exception {
        File zone = new File(dir, name);
        zone.mkdirs();
        Files.write(new File(zone, "temp").toPath(), (value + "\n").getBytes());
    }

    /** Points the monitor at one thermal zone reading the given value. */
    public static void thermalZone(String value) throws Exception {
        File dir = Files.createTempDirectory("thermal").toFile();
        zone(dir, "thermal_zone0", value);
        // thermalDir is static, so this redirects every monitor created afterwards.
        CpuMonitor.thermalDir = dir;
    }

    @Test
    public void locatorMonitorReadsHottestZoneAndSplitsOffDegreesAboveLowest() throws Exception {
        File dir = Files.createTempDirectory("thermal").toFile();
        // 38000 is read as 38 degrees and 41 as 41. "n/a" cannot be read, and cooling_device0 is
        // not a thermal zone, so its 90 is ignored. The hottest zone gives 41.
        zone(dir, "thermal_zone0", "38000");
        zone(dir, "thermal_zone1", "41");
        zone(dir, "thermal_zone2", "n/a");
        zone(dir, "cooling_device0", "90");
        CpuMonitor.thermalDir = dir;
        ServiceLocator.init(RuntimeEnvironment.getApplication());
        CpuMonitor monitor = (CpuMonitor) ServiceLocator.getInstance().getService(CpuMonitor.class);

        monitor.update();
        assertEquals(41, monitor.getMemoryUsage(), 0.001);
        assertEquals(0, monitor.getCacheUsage(), 0.001);

        zone(dir, "thermal_zone1", "45500");
        monitor.update();
        assertEquals(41, monitor.getMemoryUsage(), 0.001);
        // 45.5 degrees splits into the lowest reading so far, 41, plus the 4.5 above it.
        assertEquals(4.5, monitor.getCacheUsage(), 0.001);

        zone(dir, "thermal_zone1", "39");
        monitor.update();
        // A reading below the earlier lowest becomes the new base, leaving nothing above it.
        assertEquals(39, monitor.getMemoryUsage(), 0.001);
        assertEquals(0, monitor.getCacheUsage(), 0.001);
    }

    @Test
    public void withoutThermalZonesReadsBatteryElseZero() throws Exception {
        // An empty folder has no thermal zones, so the monitor has to fall back to the battery.
        CpuMonitor.thermalDir = Files.createTempDirectory("nothermal").toFile();
        Application app = RuntimeEnvironment.getApplication();
        CpuMonitor monitor = new CpuMonitor(app);

        monitor.update();
        // With no zones and no battery broadcast the monitor reports zero in total.
        assertEquals(0, monitor.getMemoryUsage() + monitor.getCacheUsage(), 0.001);

        // The battery extra is in tenths of a degree, so 365 is 36.5.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        monitor.update();
        assertEquals(36.5, monitor.getMemoryUsage() + monitor.getCacheUsage(), 0.001);
    }
}
