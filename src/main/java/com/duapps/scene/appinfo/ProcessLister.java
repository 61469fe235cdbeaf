/*
 * Filters the device's running processes and started services down to user application packages,
 * and groups them into one ProcessItem per package name. collectProcesses keys items by package
 * and skips three kinds of entry: names matched by the whitelist, uids below the first application
 * uid, and names in the built-in system list. The whitelist is static and shared.
 * loadProcessWhiteList and loadSystemWhiteList must run before isWhiteListed can exclude anything,
 * and each loads its resource array only once.
 */
package com.duapps.scene.appinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.scene.R;
import com.duapps.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utilities of process list manager.
 * 
 */
public class ProcessLister {
    /**
     * Entries ending in "." match any name that starts with them, and the rest must match exactly,
     * so "com.android.providers.media" is a system package but "android.test" is not.
     */
    private static final String[] SYSTEM_PACKAGES =
            {
                    "com.android.providers.", "system", "com.android.phone", "android",
                    "com.android.systemui", "com.android.defcontainer",
                    "com.google.android.gsf.login", "com.google.android.partnersetup",
                    "com.google.android.backuptransport"
            };
    /**
     * Holds exact names and dot-terminated prefixes from both resource arrays, plus this app's own
     * package name.
     */
    private static final Set<String> processWhiteList = new HashSet<String>();
    private static final Set<String> systemWhiteList = new HashSet<String>();
    private static final boolean DEBUG = DebugLog.isDebug();
    private static ArrayList<String> reservedNames = new ArrayList<String>();

    /**
     * Find matched package name.
     * 
     */
    public static String resolveProcessName(ActivityManager.RunningAppProcessInfo ps) {
        // Returns the pkgList entry equal to the process name, else the last entry. When the list
        // is null or empty it returns the process name. For process "com.a:remote" with pkgList
        // ["com.a"], the result is "com.a".
        String processName = ps.processName;
        String p = null;
        if (ps.pkgList != null) {
            for (String pkg : ps.pkgList) {
                p = pkg;

                if (p.equals(processName))
                    break;
            }
        }
        return null != p ? p : processName;
    }

    public static List<ProcessItem> getProcessItems(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Starts from an empty map, so every running package is checked and its icon is loaded.
        // The order of the returned list follows the HashMap and is unspecified.
        HashMap<String, ProcessItem> map = new HashMap<String, ProcessItem>();
        collectProcesses(context, am, map, true);

        ArrayList<ProcessItem> items = new ArrayList<ProcessItem>();
        for (ProcessItem l : map.values()) {
            items.add(l);
        }
        return items;
    }

    /**
     * packageMap is both read and updated: a package already in it skips the user check and the
     * icon load and only gains pids. The returned list holds just the items touched in this call,
     * while the map also keeps earlier ones. If the process list is null, services are not read
     * and the result is empty.
     */
    public static List<ProcessItem> collectProcesses(Context context, ActivityManager am,
            HashMap<String, ProcessItem> packageMap,
            boolean requireIcon) {
        long time = SystemClock.elapsedRealtime();

        List<ProcessItem> ret = new ArrayList<ProcessItem>();

        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo ps : apps) {
                String processName = resolveProcessName(ps);
                if (isWhiteListed(processName)) {
                    continue;
                }
                ProcessItem item = packageMap.get(processName);
                // if this is not a package already; we check if this should
                // show
                if (item == null) {
                    if (DEBUG) {
                        DebugLog.debug("TKListMgrBase", "checking package " + processName + " : "
                                + ps.uid);
                    }
                    // Rejected packages are not put in the map, so each of their processes is
                    // checked again.
                    if (!isUserProcess(processName, ps.uid)) {
                        continue;
                    }
                    item = new ProcessItem();
                    item.bindProcess(processName, ps);
                    if (requireIcon) {
                        item.loadIcon(context);
                    }
                }
                item.addPid(ps.pid);

                // update package map
                packageMap.put(processName, item);
                // ProcessItem does not override equals, so this is an identity check; it keeps one
                // entry per package even when pids arrive through several processes.
                if (!ret.contains(item)) {
                    ret.add(item);
                }
            }

            // At most 100 services are requested, and ones not started or still restarting are
            // skipped. Items are keyed by the service's package name rather than by its process
            // name.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo ps : services) {
                    if (!ps.started || ps.restarting > 0) {
                        continue;
                    }
                    String processName = ps.service.getPackageName();
                    if (isWhiteListed(processName)) {
                        continue;
                    }
                    ProcessItem item = packageMap.get(processName);
                    // if this is not a package already; we check if this should
                    // show
                    if (item == null) {
                        if (DEBUG) {
                            DebugLog.debug("TKListMgrBase", "checking package " + processName + " : "
                                    + ps.uid);
                        }
                        if (!isUserProcess(processName, ps.uid)) {
                            continue;
                        }
                        item = new ProcessItem();
                        item.bindService(processName, ps);
                        if (requireIcon) {
                            item.loadIcon(context);
                        }
                    }
                    item.addPid(ps.pid);

                    // update package map
                    packageMap.put(processName, item);
                    if (!ret.contains(item)) {
                        ret.add(item);
                    }
                }
            }

            if (DEBUG) {
                DebugLog.debug("TKListMgrBase", "getRunningTaskList takes: " + (SystemClock.elapsedRealtime() - time) + "ms");
            }
        }

        return ret;
    }

    public static boolean isUserProcess(String processName, int uid) {
        // Process.FIRST_APPLICATION_UID is 10000, so system uids are rejected before the name is
        // checked.
        return (uid >= Process.FIRST_APPLICATION_UID && !isSystemPackage(processName));
    }

    public static boolean isSystemPackage(String name) {
        boolean is = false;

        for (String s : SYSTEM_PACKAGES) {
            if (name.equals(s) || (s.endsWith(".") && name.startsWith(s))) {
                is = true;
                break;
            }
        }
        return is;
    }

    public static void loadProcessWhiteList(Context context) {
        synchronized (processWhiteList) {
            // This app's own package name marks the list as loaded, so the resource array is added
            // only once and the app never lists itself. Merging in the system list doesn't affect
            // this marker.
            if (!processWhiteList.contains(context.getPackageName())) {
                processWhiteList.addAll(Arrays.asList(context.getResources().getStringArray(
                        R.array.process_white_list)));
                processWhiteList.add(context.getPackageName());
            }
        }
    }

    public static void loadSystemWhiteList(Context context) {
        synchronized (systemWhiteList) {
            // An empty set means the list is not loaded yet. The locks are taken in this order:
            // systemWhiteList, then processWhiteList.
            if (systemWhiteList.size() <= 0) {
                // The system list is also written into the process white list.
                systemWhiteList.addAll(Arrays.asList(context.getResources().getStringArray(
                        R.array.system_white_list)));
                synchronized (processWhiteList) {
                    processWhiteList.addAll(systemWhiteList);
                }
            }
        }
    }

    public static boolean isWhiteListed(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        // Checks the exact name, then each dot-terminated prefix of it: "com.foo.bar" tests
        // "com.foo.bar", then "com.", then "com.foo.". A name with no dot is matched only exactly,
        // and an empty or null name is never whitelisted.
        if (!processWhiteList.contains(processName)) {
            String[] arr = processName.split("\\.");
            int len = arr.length;
            StringBuilder stringBuilder = new StringBuilder();
            if (len > 1) {
                for (int i = 0; i < len - 1; i++) {
                    stringBuilder.append(arr[i]).append(".");
                    if (processWhiteList.contains(stringBuilder.toString())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
