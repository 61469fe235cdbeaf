/*
 * Static helpers for the trending requests and views. They add query parameters identifying the
 * host app, read response bodies, check connectivity and size the commercial icon. The package
 * name, app version and tracking source are computed once and kept in static fields. Every later
 * call in the process reuses them, whatever context or app id it passes. addTrackingParams draws
 * on all three caches. The icon helpers work with TrendingTextView's setCompoundDrawables
 * override, which swaps in the commercial icon.
 */
package com.yahoo.search.android.trending.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.yahoo.search.android.trending.TrendingResources;
import com.yahoo.search.android.trending.settings.TrendingSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TrendingUtils {
   /**
    * Set from the first app id passed to getTrackingSource. Calls with other app ids return this
    * same value afterwards.
    */
   protected static String trackingSource;
   private static String mPackageName = null;
   private static String appVersion = null;

   /**
    * Returns the cached name once set. If the first lookup throws, the error is only logged and
    * null is returned until a later call succeeds.
    */
   public static String getAppPackageName(Context context) {
      try {
         if(mPackageName == null) {
            mPackageName = context.getPackageName();
         }
      } catch (Exception e) {
         Log.e("Utils", "Exeception retreiving app package name");
      }

      return mPackageName;
   }

   public static String getAppLabel(Context context) {
      String label = "";
      PackageManager packageManager = context.getPackageManager();

      try {
         // 128 is PackageManager.GET_META_DATA. Any failure, including the cast of the label to
         // String, leaves the label as "".
         ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
         label = (String)packageManager.getApplicationLabel(appInfo);
      } catch (Exception e) {
         Log.e("Utils", "Exeception retreiving app label");
      }

      return label;
   }

   /**
    * The "0.0.0" fallback for a package that can't be found is cached too, so later calls do not
    * retry the lookup.
    */
   public static String getAppVersion(Context context) {
      if(appVersion == null) {
         try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getAppPackageName(context), 0);
            appVersion = packageInfo.versionName;
         } catch (PackageManager.NameNotFoundException e) {
            appVersion = "0.0.0";
         }
      }

      return appVersion;
   }

   /**
    * Reads line by line and appends "\n" after each line. Any line ending becomes "\n", and
    * non-empty output ends with one. The reader uses the default charset, and closing it also
    * closes the stream.
    */
   public static String readStream(InputStream in) throws IOException {
      StringBuilder out = new StringBuilder();
      BufferedReader br = new BufferedReader(new InputStreamReader(in));

      String line;
      while((line = br.readLine()) != null) {
         out.append(line + "\n");
      }

      br.close();
      return out.toString();
   }

   /**
    * Appends the host-app identifiers to builder and returns it. A null builder is returned as is,
    * and settings must be non-null otherwise. The app id is sent both as "appid" and as "hspart".
    */
   public static Uri.Builder addTrackingParams(Context context, Uri.Builder builder, TrendingSettings settings) {
      if(builder != null) {
         String appId = settings.getAppId();
         builder.appendQueryParameter("appid", appId);
         builder.appendQueryParameter("hspart", appId);
         // Uri.Builder keeps repeated keys, so the query carries two "hsimp" pairs.
         builder.appendQueryParameter("hsimp", "yhsm-std");
         builder.appendQueryParameter("hsimp", "SB1.0");
         builder.appendQueryParameter("device", "smartphone");
         builder.appendQueryParameter("storeid", getAppPackageName(context));
         builder.appendQueryParameter("storeidver", getAppVersion(context));
         String type = settings.getTag();
         // The default tag is "", so most requests carry no "type" parameter.
         if(type != null && !type.isEmpty()) {
            builder.appendQueryParameter("type", type);
         }

         String trackingSource = getTrackingSource(appId);
         if(trackingSource != null) {
            builder.appendQueryParameter(".tsrc", trackingSource);
         }
      }

      return builder;
   }

   // Built from the first app id seen and cached for the process lifetime.
   public static String getTrackingSource(String appId) {
      // For example, the first app id "MyApp" gives "native_myapp_android", and that value is
      // returned from then on.
      if(trackingSource != null) {
         return trackingSource;
      } else {
         trackingSource = "native_" + appId + "_android";
         trackingSource = trackingSource.toLowerCase();
         return trackingSource;
      }
   }

   public static boolean isNetworkAvailable(Context context) {
      // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. With no active network,
      // getActiveNetworkInfo gives null and the result is false.
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnected();
   }

   /**
    * Returns "" for any context that is not an Activity.
    */
   public static String getActivityName(Context context) {
      String activityName = "";
      if(context instanceof Activity) {
         Activity activity = (Activity)context;
         activityName = activity.getLocalClassName();
      }

      return activityName;
   }

   /**
    * Passing all nulls does not always clear the icons. On a commercial TrendingTextView, the
    * override replaces the right drawable with the commercial icon, so this is how the icon gets
    * attached.
    */
   public static void resetCompoundDrawables(TextView textView, Context context, TrendingSettings settings) {
      textView.setCompoundDrawablePadding(5);
      textView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
   }

   public static Drawable getCommercialIcon(Context context, TrendingSettings settings) {
      Drawable drawable = context.getResources().getDrawable(TrendingResources.Drawable2.ysbsdk_commercial_icon);
      // setCompoundDrawables draws with the drawable's bounds, so the configured icon size must be
      // set here or the icon would not show at that size.
      drawable.setBounds(0, 0, settings.getIconWidth(), settings.getIconHeight());
      return drawable;
   }
}
