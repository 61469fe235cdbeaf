/*
 * Activity that hosts one scene page chosen by the "scenery_extra_name" extra. A table maps each
 * scene name to its page class, and showDialogFor creates that page reflectively, hands it the
 * Intent and swaps it into the dialog container, on creation and on each new Intent. A home-key
 * receiver registered in onCreate and unregistered in onDestroy finishes the Activity when the
 * system reports a home press.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.ResIds;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @desc 承载Home按键广播监听、内部控件的展现
 */
public class ShellDialogActivity extends FragmentActivity {
    public static final boolean DEBUG = DebugLog.isEnabled();
    private static String dialogName;

    /**
     * Static, so every instance shares one table; LinkedHashMap keeps insertion order.
     */
    private static final Map<String, Class<? extends BaseSceneEntryPage>> dialogClasses = new LinkedHashMap<String, Class<? extends BaseSceneEntryPage>>();

    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Each construction puts the same seven keys again, which only overwrites values, so the table
     * stays at seven entries.
     */
    public ShellDialogActivity() {
        dialogClasses.put("scenery_battery_sharpdec", BatterySharpDecFragment.class);
        dialogClasses.put("scenery_uninstall", UninstallEntryPage.class);

        dialogClasses.put("scenery_memoryusage", MemoryEntryPage.class);
        dialogClasses.put("scenery_phonetemperture", PhoneTempEntryPage.class);
        dialogClasses.put("scenery_flashlight", FlashlightFragment.class);
        dialogClasses.put("scenery_install", InstallFragment.class);
        dialogClasses.put("scenery_netsafe", NetsafeEntryPage.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutIds.shell_dialogactivity);
        Intent intent = getIntent();
        dialogName = intent.getStringExtra("scenery_extra_name");

        // 监听Home按键广播，模拟点击Home按键关闭场景引擎页面
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeKeyReceiver = new HomeKeyReceiver(this);
        registerReceiver(homeKeyReceiver, homeFilter);


        // 执行页面的显示
        showDialogFor(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent, so the page shown next and any later
        // reads see its extras.
        setIntent(intent);

        showDialogFor(getIntent());
    }

    /**
     * 通过Intent中传递过来的name去匹配我们需要的Fragment实现类
     */
    private static BaseSceneEntryPage createDialog(String dialogName) {
        BaseSceneEntryPage dialogFragment = null;
        // An unknown or null name finds no class, and null is returned.
        Class<? extends BaseSceneEntryPage> dialogClass = dialogClasses.get(dialogName);
        if (dialogClass != null) {
            try {
                // newInstance needs a public no-argument constructor; on failure the trace is
                // printed and null is returned, so nothing is shown.
                dialogFragment = dialogClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return dialogFragment;
    }

    public boolean showDialogFor(Intent intent) {
        boolean shown = false;
        if (intent != null) {
            String dn = intent.getStringExtra("scenery_extra_name");
            // Nothing is shown while the Activity is finishing or when the name is null or empty.
            if (!isFinishing() && !TextUtils.isEmpty(dn)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                BaseSceneEntryPage fragment = createDialog(dn);
                if (fragment != null) {
                    fragment.setIntent(intent);
                    // replace removes any page already in the container, so a new Intent swaps the
                    // page instead of stacking another.
                    ft.replace(ResIds.ViewIds.dialog_content, fragment);
                    // Allows the commit even after state was saved, at the cost of the change
                    // being lost if the Activity is recreated.
                    ft.commitAllowingStateLoss();
                    shown = true;
                }
            }
        }
        // True only when a page was committed.
        return shown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    /**
     * 监听Home键的广播
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep a destroyed Activity from
         * being collected.
         */
        private WeakReference<Activity> ref;

        public HomeKeyReceiver(Activity activity) {
            ref = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason closes the page; other reasons for closing system
                // dialogs are ignored.
                if (TextUtils.equals(reason, "homekey")) {
                    Activity activity = null;
                    if (ref != null) {
                        activity = ref.get();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        if (DEBUG) {
                            DebugLog.e("ShellScene", "press home key to exit");
                        }
                        // 按下Home键关闭场景对话框
                        activity.finish();
                    }
                }
            }
        }
    }
}
