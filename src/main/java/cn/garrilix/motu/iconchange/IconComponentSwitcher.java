/*
 * Swaps the app's launcher entry between two components named by string, a red-tip one and a
 * default one. Each swap enables one component and disables the other with DONT_KILL_APP, then
 * kills the background processes of every home app found. Callers reach it through a lazily
 * created singleton that holds the PackageManager and both ComponentNames.
 */
package cn.garrilix.motu.iconchange;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;

public class IconComponentSwitcher{
    /**
     * PackageManager实例;
     */
    private PackageManager packageManager;
    /**
     * 两个图标组件名;
     */
    private ComponentName redTipComponent, defaultComponent;
    /**
     * 单例;
     */
    private static IconComponentSwitcher instance;

    /**
     * Both names are resolved against the base context's package, so each class string must name a
     * component declared in this app.
     */
    private IconComponentSwitcher() {
        packageManager = PhotoWonderApplication.getInstance().getPackageManager();
        redTipComponent = new ComponentName(PhotoWonderApplication.getInstance().getBaseContext(),
                "cn.garrilix.motu.photowonder.icon_red_tip");
        defaultComponent = new ComponentName(PhotoWonderApplication.getInstance().getBaseContext(),
                "cn.garrilix.motu.photowonder.icon_default");
    }

    /**
     * 开启图标的红色小标;
     */
    public void enableRedTipIcon(){
        // The target is enabled before the other is disabled, so between the two calls at least
        // one entry stays enabled.
        packageManager.setComponentEnabledSetting(redTipComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(defaultComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

        // DONT_KILL_APP above keeps this app's process alive; only home-app processes are asked to
        // die.
        killLauncherProcesses();
    }

    /**
     * 启用默认的Icon,需要同时禁用另一个Icon;
     * 目前的处理是：当图标变化以后，再次启用成功，则需要把之前那个禁用即可，固需要调用禁用；
     */
    public void enableDefaultIcon(){
        // This mirrors enableRedTipIcon with the roles swapped.
        packageManager.setComponentEnabledSetting(defaultComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(redTipComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

        killLauncherProcesses();
    }

    /**
     * 检测红色小图标是否已经启动;
     */
    public boolean isRedTipIconEnabled(){
        // Only an explicit ENABLED state counts: COMPONENT_ENABLED_STATE_DEFAULT, which holds
        // before any call here, returns false even if the manifest enables the component.
        return packageManager.getComponentEnabledSetting(redTipComponent)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }


    /**
     * 杀掉桌面启动器的后台进程
     */
    private void killLauncherProcesses () {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addCategory(Intent.CATEGORY_DEFAULT);
                // Every activity answering HOME plus DEFAULT is listed, so more than one installed
                // launcher is handled.
                List<ResolveInfo> launchers = packageManager.queryIntentActivities(home, 0);

                for (ResolveInfo launcher : launchers) {
                    // Entries without activityInfo have no package name to kill, so they are
                    // skipped.
                    if (launcher.activityInfo != null) {
                        ActivityManager am = (ActivityManager) PhotoWonderApplication.getInstance().getSystemService(
                                Context.ACTIVITY_SERVICE);
                        // killBackgroundProcesses affects only processes not in the foreground,
                        // and it needs the KILL_BACKGROUND_PROCESSES permission.
                        am.killBackgroundProcesses(launcher.activityInfo.packageName);
                    }
                }
            }
        });
    }

    /**
     * 获取单例
     * @return	IconComponentSwitcher实例
     */
    public static IconComponentSwitcher getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the inner test stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (IconComponentSwitcher.class) {
                if (instance == null) {
                    instance = new IconComponentSwitcher();
                }
            }
        }
        return instance;
    }
}
