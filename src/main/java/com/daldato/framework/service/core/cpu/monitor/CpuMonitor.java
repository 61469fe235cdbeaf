package com.daldato.framework.service.core.cpu.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import cn.garrilix.lib.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU temperature in degrees Celsius, split into the part a cool-down can take off
 * (getCacheUsage: degrees above the lowest reading seen) and the rest (getMemoryUsage); the two
 * add up to the current temperature. The hottest thermal zone is read; without one, the battery
 * temperature; 0 when neither can be read.
 */
public class CpuMonitor {

    /** Folder of the kernel's thermal zones. */
    static File thermalDir = new File("/sys/class/thermal");

    private final Context context;
    /**
     * 0 means no reading yet, or none could be read.
     */
    private double temperature = 0;
    private double lowest = 0;

    public CpuMonitor(Context context) {
        this.context = context;
    }

    /** Takes a new reading. */
    public synchronized void update() {
        double t = readThermalZones();
        if (t <= 0) {
            t = readBatteryTemperature();
        }
        temperature = t;
        // A 0 reading leaves lowest alone. E.g. readings 50, 42, 47 give lowest 42, getCacheUsage
        // 5 and getMemoryUsage 42, which add up to 47.
        if (t > 0 && (lowest <= 0 || t < lowest)) {
            lowest = t;
        }
    }

    /** Degrees above the lowest reading so far. */
    public synchronized double getCacheUsage() {
        return temperature > 0 ? temperature - lowest : 0;
    }

    /** The lowest reading so far (0 while there is no reading). */
    public synchronized double getMemoryUsage() {
        return temperature > 0 ? lowest : 0;
    }

    /** The last reading in whole degrees (0 while there is no reading). */
    public synchronized int getTemperature() {
        return (int) temperature;
    }

    private double readThermalZones() {
        File[] zones = thermalDir.listFiles();
        // Starts at 0, so negative or unreadable zones never win. Only entries named thermal_zone*
        // count.
        double max = 0;
        if (zones == null) {
            return max;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            double t = readZone(new File(zone, "temp"));
            if (t > max) {
                max = t;
            }
        }
        return max;
    }

    /** A zone gives whole degrees or millidegrees; 0 when unreadable. */
    private static double readZone(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            long value = line == null ? 0 : Long.parseLong(line.trim());
            // 45000 millidegrees gives 45.0; 45 stays 45.
            return value > 1000 ? value / 1000.0 : value;
        } catch (IOException | NumberFormatException e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /** The sticky battery broadcast gives tenths of a degree. */
    private double readBatteryTemperature() {
        // With a null receiver this only returns the sticky intent, and nothing stays registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 312 gives 31.2 degrees; no broadcast gives 0, and so does a missing extra.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }
}
