/*
 * Holds one listed package: its pids, its uid, a flag set from ProcessUtil.isPackageBlocked, and
 * an icon loaded on demand. A bind method fills the package fields from a running process or
 * service record, addPid collects pids without duplicates, and loadIcon is a separate call made
 * only when an icon is wanted.
 */
package com.duapps.scene.appinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.duapps.scene.SceneContextProvider;
import com.duapps.util.ProcessUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item for a process.
 * 
 */
public class ProcessItem implements Serializable {

    /**
     * For Serializable
     */
    private static final long serialVersionUID = 7812261183770300071L;
    public ArrayList<Integer> pids = new ArrayList<Integer>();
    public Drawable icon;
    public String label;
    public String pkgName;
    public int uid;
    public boolean sys;

    /**
     * Skips a pid that is already present, so the same pid reported twice is stored once.
     */
    protected void addPid(int pid) {
        if (pids.contains(pid))
            return;
        pids.add(pid);
    }

    public int[] getPidArray() {
        int[] array = new int[pids.size()];
        // Fills the array from the end, so it is the reverse of insertion order: pids [10, 20, 30]
        // give [30, 20, 10].
        int idx = array.length;
        for (Integer pid : pids) {
            array[--idx] = pid;
        }
        return array;
    }

    public void bindProcess(String pkgName, ActivityManager.RunningAppProcessInfo info) {
        this.pkgName = pkgName;
        this.uid = info.uid;
        this.sys = ProcessUtil.isPackageBlocked(SceneContextProvider.getContext(), this.pkgName);
    }

    public void bindService(String pkgName, ActivityManager.RunningServiceInfo info) {
        this.pkgName = pkgName;
        this.uid = info.uid;
        this.sys = ProcessUtil.isPackageBlocked(SceneContextProvider.getContext(), this.pkgName);
    }

    public void loadIcon(Context context) {
        PackageInfo info = ProcessUtil.getPackageInfoOrNull(context, this.pkgName);
        if (info != null) {
            icon = info.applicationInfo.loadIcon(context.getPackageManager());
        }

        // Falls back to the platform default icon when the package can't be found or its icon
        // loads as null; an icon already set is kept if the lookup fails.
        if (icon == null) {
            icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
    }
}
