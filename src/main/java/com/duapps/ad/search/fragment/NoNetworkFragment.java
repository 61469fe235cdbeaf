/*
 * Shows the no-network panel with a check button that opens a dialog offering mobile data, Wi-Fi
 * or cancel. onAttach stores the activity that onCreate and every click handler use for system
 * services, views and starting settings screens. The mobile choice checks the SIM and data state
 * and opens a data usage or wireless settings screen, or shows a no-SIM message; the Wi-Fi choice
 * switches Wi-Fi on directly. The host can close the open dialog through dismissDialog.
 */
package com.duapps.ad.search.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.sdk.res.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.DataUtils;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.search.DuSearchView;
import com.duapps.ad.search.view.EnableNetworkDialog;
import com.duapps.ad.stats.StatsTracker;

import java.util.List;

// 没网
public class NoNetworkFragment extends Fragment {
    private static final String TAG = NoNetworkFragment.class.getSimpleName();
    /**
     * Dialog from the most recent check tap; null until the first tap.
     */
    private EnableNetworkDialog mNetworkDialog;
    private TextView mErrorMessage;
    private View mNetworkCheck;
    private WifiManager mWifiManager;
    private View mAdBg;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.log(TAG, "onCreate");
        // mActivity comes from onAttach, which the fragment lifecycle runs before onCreate.
        mWifiManager = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_no_net_fragment_layout, container, false);
        mNetworkCheck = v.findViewById(R.id.search_network_check);
        // Each tap builds a new dialog and replaces mNetworkDialog.
        mNetworkCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.getInstance(mActivity.getApplicationContext()).reportNetworkCheckClick();

                final EnableNetworkDialog.Builder builder = new EnableNetworkDialog.Builder(mActivity);
                builder.setMessage(getString(R.string.search_enable_network_message));
                builder.setMobileClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No SIM: dismiss and show the no-SIM message. SIM with mobile data off:
                        // open a data usage screen. SIM with data already on: nothing happens and
                        // the dialog stays open.
                        boolean simReady = NetworkUtils.isSimReady(mActivity);
                        if (simReady) {
                            try {
                                ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (!DataUtils.isMobileDataEnabled(connectivityManager, true)) {
                                    PackageManager pm = mActivity.getApplicationContext().getPackageManager();
                                    // Lists every activity that answers the generic settings
                                    // intent and tries, per package, its
                                    // Settings$DataUsageSummaryActivity; the first that starts
                                    // ends the handler, and ActivityNotFoundException moves on to
                                    // the next entry.
                                    final Intent settingIntent = new Intent("android.settings.SETTINGS");
                                    List<ResolveInfo> resolveList = pm.queryIntentActivities(settingIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                    for (ResolveInfo ri : resolveList) {
                                        if (null != ri && null != ri.activityInfo && !TextUtils.isEmpty(ri.activityInfo.packageName)) {
                                            try {
                                                String packageName = ri.activityInfo.packageName;
                                                Intent intent = new Intent();
                                                intent.setComponent(new ComponentName(packageName, packageName + ".Settings$DataUsageSummaryActivity"));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                return;
                                            } catch (ActivityNotFoundException ignored) {
                                                continue;
                                            }
                                        }
                                    }

                                    // Reached when no candidate screen could be started; the tap
                                    // then does nothing visible.
                                    return;
                                }
                            } catch (SecurityException se) {
                                // A SecurityException from the data check or the lookup falls back
                                // to the system wireless settings screen.
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                            }
                        } else {
                            dialog.dismiss();
                            mErrorMessage.setText(getString(R.string.search_no_sim_message));
                        }
                    }
                });

                builder.setWlanClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns Wi-Fi on without closing the dialog; this needs the Wi-Fi
                        // change-state permission.
                        mWifiManager.setWifiEnabled(true);
                    }
                });

                builder.setCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                mNetworkDialog = builder.create();
                mNetworkDialog.show();
            }
        });

        mErrorMessage = (TextView)v.findViewById(R.id.no_net_message);
        mAdBg = v.findViewById(R.id.black_bg);
        mAdBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log(TAG, "mAdBg onClick");
                mAdBg.setVisibility(View.GONE);
                DuSearchView searchView = (DuSearchView)mActivity.findViewById(R.id.du_search_bar);
                searchView.hideSearchPanel();
            }
        });

        // Counted each time the view is created, not once per fragment.
        StatsTracker.getInstance(mActivity.getApplicationContext()).reportNoNetShown();

        return v;
    }

    /**
     * Closes the most recently built dialog; before the first check tap it only logs.
     */
    public void dismissDialog() {
        if (null != mNetworkDialog) {
            AdLog.log(TAG, "dismissDialog");
            mNetworkDialog.dismiss();
        } else {
            AdLog.log(TAG, "null == dialog");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
}
