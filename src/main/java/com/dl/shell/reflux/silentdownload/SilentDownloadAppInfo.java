/*
 * Describes one app offered for silent download: its package, name, APK and icon locations, and a
 * priority used for ordering. It can be passed across processes as a Parcelable and sorted by
 * priority through Comparable. It can also check whether its APK is already on disk and load its
 * icon as a bitmap.
 */
package com.dl.shell.reflux.silentdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dl.shell.reflux.util.RefluxUtils;

import java.io.File;

public class SilentDownloadAppInfo implements Parcelable, Comparable {
    public String pkgName;
    public String appName;
    public String apkPath;
    public String iconPath;
    public int priority;

    @Override
    public int compareTo(Object another) {
        // The cast means comparing against any other type throws ClassCastException.
        return compareByPriority((SilentDownloadAppInfo) another);
    }

    public SilentDownloadAppInfo(String pkgName, String appName, String apkPath, String iconPath, int priority) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.apkPath = apkPath;
        this.iconPath = iconPath;
        this.priority = priority;
    }

    /**
     * Orders by ascending priority: 3 against 5 gives -2, so lower values sort first. Against null
     * it returns its own priority, so a positive priority ranks after null.
     */
    public int compareByPriority(SilentDownloadAppInfo another) {
        if (another == null) {
            return this.priority;
        } else {
            return this.priority - another.priority;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces package, APK path, icon path and priority on separate lines; appName is left
        // out.
        sb.append(pkgName).append("\n").append(apkPath).append("\n").append(iconPath).append("\n").append(priority);
        return sb.toString();
    }

    public Bitmap loadIcon(Context context) {
        // The icon is decoded as a 32 dp square, converted to pixels for the device's density.
        int iconSizePx = RefluxUtils.dpToPx(context, 32);
        return ImageDownloader.loadBitmap(iconPath, iconSizePx, iconSizePx);
    }

    public boolean isApkDownloaded() {
        // The APK counts as downloaded when a file exists at the path DownloadUtils builds from
        // pkgName and apkPath; an empty path counts as not downloaded.
        String filePath = DownloadUtils.getApkFilePath(pkgName, apkPath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the private Parcel constructor, which reads the fields back
        // in the same sequence.
        out.writeString(pkgName);
        out.writeString(appName);
        out.writeString(apkPath);
        out.writeString(iconPath);
        out.writeInt(priority);
    }

    public static final Parcelable.Creator<SilentDownloadAppInfo> CREATOR = new Parcelable.Creator<SilentDownloadAppInfo>() {
        @Override
        public SilentDownloadAppInfo createFromParcel(Parcel in) {
            return new SilentDownloadAppInfo(in);
        }

        @Override
        public SilentDownloadAppInfo[] newArray(int size) {
            return new SilentDownloadAppInfo[size];
        }
    };

    private SilentDownloadAppInfo(Parcel in) {
        pkgName = in.readString();
        appName = in.readString();
        apkPath = in.readString();
        iconPath = in.readString();
        priority = in.readInt();
    }
}
