/*
 * Runs every scene event on one worker looper through a lazily created singleton Handler.
 * initialize queues message 0, which applies setup parameters, stores a first-start time once, and
 * registers the install-report, network and scene-trigger receivers. postSceneWithData turns a
 * scene name into message id 1 to 6, carrying the name in obj and any extras in the message
 * Bundle. handleScene then looks up that scene's SceneExecutor, checks its conditions, tries to
 * open the dialog, and calls onShowSuccess only if the activity actually started. The id map, the
 * executor map and the cases in handleMessage must all use the same six names and numbers.
 */
package com.dl.shell.reflux.scene;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldato.library.dxbase.LooperProvider;
import com.dl.shell.reflux.PackageStateStore;
import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.RefluxSetup;
import com.dl.shell.reflux.scene.action.CreateShortcutScene;
import com.dl.shell.reflux.scene.action.InstallScene;
import com.dl.shell.reflux.scene.action.SceneExecutor;
import com.dl.shell.reflux.scene.action.ScreenOnScene;
import com.dl.shell.reflux.scene.action.ShowDialogScene;
import com.dl.shell.reflux.scene.action.ShowNotificationScene;
import com.dl.shell.reflux.scene.action.SwitchAppScene;
import com.dl.shell.reflux.report.RefluxInstallReportReceiver;
import com.dl.shell.reflux.trigger.NetworkChangeReceiver;
import com.dl.shell.reflux.trigger.SceneTriggerReceiver;
import com.dl.shell.reflux.util.RefluxUtils;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.DeviceInfo;

import java.util.HashMap;

public class SceneHandler extends Handler {

    /**
     * Static final, so the logging switch is read once when the class loads and later changes are
     * not seen.
     */
    private static final boolean DEBUG = DebugLog.isEnabled();

    private static SceneHandler instance;
    /**
     * Both maps are static but filled only by the private constructor, so they stay empty until
     * getInstance has run once.
     */
    private static final HashMap<String, Integer> sceneIds = new HashMap<>();
    private static final HashMap<String, SceneExecutor> sceneExecutors = new HashMap<>();

    /**
     * The handler is bound to the looper from LooperProvider.getWorkLooper, so handleMessage and
     * every executor call run on that thread, never the caller's.
     */
    public static SceneHandler getInstance() {
        if (instance == null) {
            synchronized (SceneHandler.class) {
                if (instance == null) {
                    instance = new SceneHandler(LooperProvider.getWorkLooper());
                }
            }
        }

        return instance;
    }

    private SceneHandler(Looper looper) {
        super(looper);

        sceneIds.put("scene_createshortcut", 1);
        sceneIds.put("scene_shownotification", 2);
        sceneIds.put("scene_install", 3);
        sceneIds.put("scene_switchapp", 4);
        sceneIds.put("scene_screenon", 5);
        sceneIds.put("scene_showdialog", 6);

        sceneExecutors.put("scene_createshortcut", new CreateShortcutScene());
        sceneExecutors.put("scene_shownotification", new ShowNotificationScene());
        sceneExecutors.put("scene_install", new InstallScene());
        sceneExecutors.put("scene_switchapp", new SwitchAppScene());
        sceneExecutors.put("scene_screenon", new ScreenOnScene());
        sceneExecutors.put("scene_showdialog", new ShowDialogScene());
    }

    public void initialize() {
        if (DEBUG) {
            DebugLog.info("Reflux", "onInitialize");
        }
        // What 0 is reserved for setup, which runs later on the work looper rather than on the
        // caller's thread.
        sendMessage(obtainMessage(0));
    }

    public void postScene(String scene) {
        postSceneWithData(scene, null);
    }

    public void postSceneWithData(String scene, Bundle data) {
        if (DEBUG) {
            DebugLog.debug("Reflux", "on scene occur: " + scene);
        }

        // Names outside the six registered keys are dropped without a message.
        if (sceneIds.containsKey(scene)) {
            int what = sceneIds.get(scene);
            // Removing pending messages with the same id collapses bursts: two scene_install posts
            // before the looper reaches them leave one message, carrying the second post's data.
            removeMessages(what);
            Message msg = obtainMessage(what);
            msg.obj = scene;
            // Extras are copied into the message's own Bundle; a null or empty Bundle adds
            // nothing.
            if (data != null && !data.isEmpty()) {
                msg.getData().putAll(data);
            }
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value falls through the switch and is ignored.
        switch (msg.what) {
            case 0:
                handleInitialize();
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                handleScene(msg);
                break;
        }
    }

    /**
     * 初始化，注册app安装卸载事件接收器和网络变化接收器
     */
    private void handleInitialize() {
        if (DEBUG) {
            DebugLog.info("Reflux", "handleInitialize " + DeviceInfo.getDeviceSummary());
        }

        // Setup with the stored init parameters runs first, before the context and stores below
        // are used.
        RefluxSetup.setup(RefluxContext.getInitParams());

        Context context = RefluxContext.getContext();
        // A stored value of zero or less counts as unset. The install time from RefluxUtils is
        // used if it is positive, otherwise the current clock. Once saved, later runs keep the
        // first value.
        long timestamp = PackageStateStore.getFirstStartTime(context);
        if (timestamp <= 0) {
            long installTimestamp = RefluxUtils.getInstallTime(context);
            long now = System.currentTimeMillis();
            timestamp = installTimestamp > 0 ? installTimestamp : now;
            PackageStateStore.setFirstStartTime(context, timestamp);
        }

        // 注册app安装卸载事件概要上报接收器
        IntentFilter unInstallFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        unInstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so the filter must declare that scheme for
        // ADDED and REMOVED to match.
        unInstallFilter.addDataScheme("package");
        context.registerReceiver(new RefluxInstallReportReceiver(), unInstallFilter);

        // 注册网络变化广播接收器
        IntentFilter netStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetworkChangeReceiver(), netStateFilter);

        // 注册场景触发接收器
        SceneTriggerReceiver sceneTrigger = new SceneTriggerReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(sceneTrigger, screenFilter);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addDataScheme("package");
        context.registerReceiver(sceneTrigger, installFilter);
    }

    private void handleScene(Message msg) {
        // obj holds the scene name set in postSceneWithData, which is also the key into
        // sceneExecutors.
        String scene = (String) msg.obj;
        if (DEBUG) {
            DebugLog.debug("Reflux", "handle scene " + scene);
        }

        SceneExecutor executor = sceneExecutors.get(scene);
        if (executor == null) {
            if (DEBUG) {
                DebugLog.debug("Reflux", "no executor, quit");
            }
            return;
        }

        // The show is counted through onShowSuccess only when the conditions pass and
        // showDialogActivity reports a started activity. A missing candidate app or a failed
        // launch therefore records nothing.
        if (executor.checkCondition(RefluxContext.getContext())) {
            if (DEBUG) {
                DebugLog.debug("Reflux", "检测成功，准备展示UI");
            }

            if (executor.showDialogActivity()) {
                executor.onShowSuccess();
            }
        }
    }
}
