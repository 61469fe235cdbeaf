/*
 * Keeps ad ids for numbered slots, with defaults in fbIdMap overridden by values stored in the
 * "ad_trans_sp" preferences. start listens for pushed config data, applies the stored data once on
 * NetworkThread and counts resumed activities. applyConfig parses through AdConfig and calls
 * applySelfConfig when the target package is this app, otherwise applyOtherConfig. Two stored
 * flags link the steps: config_change is set when new data is pushed, gates the analytics reports
 * and is cleared after each apply, while terminator is set when stored ids change. Once the app's
 * activities have been stopped for 3000 ms with none resumed, a set terminator flag ends the
 * process.
 */
package cn.garrilix.motu.ad.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.network.NetworkThread;
import com.daldato.lockscreen.ChargingManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTransferManager {

    /**
     * Default id for each slot, keyed by event id; its keys are also the slots applySelfConfig
     * clears and applyOtherConfig requires.
     */
    private static final SparseArray<String> fbIdMap = new SparseArray<String>();

    private static AdTransferManager instance;

    private AdTransferManager() {}

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized AdTransferManager getInstance() {
        if (instance == null) {
            instance = new AdTransferManager();
        }
        return instance;
    }

    static {
        // default ad ids per slot, used when no transferred id is stored
        fbIdMap.put(AppKeys.EventIds.eventIdH, "YOUR_FB_APP_ID_PLACEMENT_01");
        fbIdMap.put(AppKeys.EventIds.eventIdL, "YOUR_FB_APP_ID_PLACEMENT_02");
        fbIdMap.put(AppKeys.EventIds.eventIdM, "YOUR_FB_APP_ID_PLACEMENT_03");
        fbIdMap.put(AppKeys.EventIds.eventIdN, "YOUR_FB_APP_ID_PLACEMENT_04");
        fbIdMap.put(AppKeys.EventIds.eventIdK, "YOUR_FB_APP_ID_PLACEMENT_05");
        fbIdMap.put(AppKeys.EventIds.eventIdI, "YOUR_FB_APP_ID_PLACEMENT_06");
        fbIdMap.put(AppKeys.EventIds.eventIdC, "YOUR_FB_APP_ID_PLACEMENT_07");
        fbIdMap.put(AppKeys.EventIds.eventIdD, "YOUR_FB_APP_ID_PLACEMENT_08");
        fbIdMap.put(AppKeys.EventIds.eventIdO, "YOUR_FB_APP_ID_PLACEMENT_09");
        fbIdMap.put(AppKeys.EventIds.eventIdP, "YOUR_FB_APP_ID_PLACEMENT_10");
        fbIdMap.put(AppKeys.EventIds.eventIdQ, "YOUR_FB_APP_ID_PLACEMENT_11");
        fbIdMap.put(AppKeys.EventIds.eventIdR, "YOUR_FB_APP_ID_PLACEMENT_12");
        fbIdMap.put(AppKeys.EventIds.eventIdS, "YOUR_FB_APP_ID_PLACEMENT_13");
        fbIdMap.put(AppKeys.EventIds.eventIdT, "YOUR_FB_APP_ID_PLACEMENT_14");
        fbIdMap.put(AppKeys.EventIds.eventIdU, "YOUR_FB_APP_ID_PLACEMENT_15");
        fbIdMap.put(AppKeys.EventIds.eventIdV, "YOUR_FB_APP_ID_PLACEMENT_16");
        fbIdMap.put(AppKeys.EventIds.eventIdW, "YOUR_FB_APP_ID_PLACEMENT_17");
        fbIdMap.put(AppKeys.EventIds.eventIdAc, "YOUR_FB_APP_ID_PLACEMENT_17");
        fbIdMap.put(AppKeys.EventIds.eventIdAd, "YOUR_FB_APP_ID_PLACEMENT_17");

    }

    /**
     * Resumed minus paused activities; created in start, so start must run before the lifecycle
     * callbacks fire.
     */
    private AtomicInteger resumedCount;

    public void start() {
        resumedCount = new AtomicInteger(0);
        NotifyContext.addListener(AppKeys.AppKeyStrings.appKeyB, new NotifyContext.DataListener() {
            @Override
            public void onDataChanged(String title, String content) {
                // Flagging the change before applying is what lets reports and the terminator flag
                // fire for pushed data.
                setConfigChange(true);
                applyConfig(content);
            }
        });

        NetworkThread.post(new Runnable() {
            @Override
            public void run() {
                // The startup apply uses whatever config_change value is stored, which is false
                // after any earlier completed apply.
                String config = NotifyContext.getData(AppKeys.AppKeyStrings.appKeyB);
                applyConfig(config);
            }
        });

        PhotoWonderApplication.getInstance().registerActivityLifecycleCallbacks(
                new com.fenvevo.emergency.ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumedCount.incrementAndGet();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        resumedCount.decrementAndGet();
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        PhotoWonderApplication.getInstance().runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing terminator with a synchronous commit before killing the
                                // process keeps the next launch from ending itself again.
                                if (resumedCount.get() <= 0) {
                                    if (getInstance().isTerminator()) {
                                        getInstance().setTerminator(false);
                                        Process.killProcess(Process.myPid());
                                    }
                                }
                            }
                        }, 3000);
                    }
                }
        );

    }

    final String transErrorEvent = "adtranse";
    final String transSuccessEvent = "adtranss";

    /**
     * 1 means the slot count did not match in applyOtherConfig, 2 means another package's config
     * carried a YOUR_FB_APP_ID id, 3 means this app's config had an id without that prefix.
     */
    final int ERROR_CODE_ONE = 1;
    final int ERROR_CODE_TWO = 2;
    final int ERROR_CODE_THREE = 3;

    /**
     * Reports are sent only while config_change is true, that is, for data pushed through the
     * listener.
     */
    private void reportError(int errorCode) {
        // 在开启新配置前不进行上报
        if (isConfigChange()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("error", errorCode);
                Analytics.getInstance(PhotoWonderApplication.getInstance())
                        .reportEvent(transErrorEvent, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportSuccess(String pkg) {
        if (isConfigChange()) {
            Analytics.getInstance(PhotoWonderApplication.getInstance())
                    .reportCount(transSuccessEvent, pkg, Integer.valueOf(1));
        }
    }

    /**
     * Nothing happens when parsing yields null or "pkg" is empty; otherwise config_change is
     * cleared after either branch, even one that only reported an error.
     */
    public void applyConfig(String config) {
        Context context = PhotoWonderApplication.getInstance();
        AdConfig adConfig = AdConfig.parseConfig(context, config);
        if (adConfig != null) {
            String toPkg = adConfig.app.pkgName;
            if (!TextUtils.isEmpty(toPkg)) {
                if (TextUtils.equals(context.getPackageName(), toPkg)) {
                    applySelfConfig(adConfig);
                } else {
                    applyOtherConfig(adConfig);
                }
                setConfigChange(false);
            }
        }
    }

    /**
     * When a transfer target is stored, all transfer fields and slot ids are wiped so getters fall
     * back to defaults; isTrans is true only when no target was stored, and then the new strategy
     * and the ad network are applied at once.
     */
    private void applySelfConfig(AdConfig adConfig) {
        boolean isTrans = false;
        // a stored transfer target is cleared together with all stored ids
        if (!TextUtils.isEmpty(getTransTarget())) {
            saveTransTarget("");
            saveTransApp("");
            saveTransVersionCode(-1);
            saveTransVersionName("");
            saveTransSign("");
            // Only fbIdMap's keys are cleared; stored ids for other sids stay.
            for (int i = 0; i < AdTransferManager.fbIdMap.size(); i++) {
                int sid = AdTransferManager.fbIdMap.keyAt(i);
                // An empty stored id makes getFbId fall back to the default in fbIdMap.
                saveFbId(sid, "");
            }
            saveScreenFbId("");
            saveScreenStrategy(-1);
            // 有修改的情况下是否启动销毁自己
            if (isConfigChange()) {
                setTerminator(true);
            }
        } else {
            isTrans = true;
        }
        // Each entry is saved only if its id starts with YOUR_FB_APP_ID; any other id reports
        // error 3 and is skipped while the rest continue.
        for (AdConfig.FbEntry fbEntry : adConfig.fbEntries) {
            String fbId = fbEntry.fbId;
            if (fbId.startsWith("YOUR_FB_APP_ID")) {
                int sid = fbEntry.sid;
                saveFbId(sid, fbId);
            } else {
                reportError(ERROR_CODE_THREE);
            }
        }
        if (adConfig.screen != null) {
            String fbId1 = adConfig.screen.fbId;
            if (fbId1.startsWith("YOUR_FB_APP_ID")) {
                saveScreenFbId(fbId1);
                saveScreenStrategy(adConfig.screen.strategy);
                if (isTrans) {
                    ChargingManager.getInstance(PhotoWonderApplication.getInstance())
                            .setAdStrategy(getScreenStrategy());
                }
            } else {
                reportError(ERROR_CODE_THREE);
            }
        }
        if (isTrans) {
            PhotoWonderApplication.getInstance().initAdNetwork();
        }
        // Success is reported under this app's package even when some entries reported error 3.
        reportSuccess(PhotoWonderApplication.getInstance().getPackageName());
    }

    /**
     * All-or-nothing check: any id starting with YOUR_FB_APP_ID reports error 2 and stores
     * nothing. counter adds one per entry whose sid is a key of fbIdMap plus one for a screen
     * entry, and must equal fbIdMap.size(). With N slots, N-1 known entries plus a screen entry
     * give N and pass, as do N known entries without one; a repeated sid counts each time.
     */
    private void applyOtherConfig(AdConfig adConfig) {
        int counter = 0;
        for (AdConfig.FbEntry entry : adConfig.fbEntries) {
            if (entry.fbId.startsWith("YOUR_FB_APP_ID")) {
                reportError(ERROR_CODE_TWO);
                return;
            }
            int idx = fbIdMap.indexOfKey(entry.sid);
            if (idx >= 0) {
                counter++;
            }
        }

        if (adConfig.screen != null) {
            String fbId = adConfig.screen.fbId;
            if (fbId.startsWith("YOUR_FB_APP_ID")) {
                reportError(ERROR_CODE_TWO);
                return;
            }
            counter++;
        }

        if (AdTransferManager.fbIdMap.size() != counter) {
            reportError(ERROR_CODE_ONE);
        } else {
            // 一切正确
            saveTransTarget(adConfig.app.pkgName);
            saveTransApp(adConfig.app.appLabel);
            saveTransVersionName(adConfig.app.versionName);
            saveTransVersionCode(adConfig.app.versionCode);
            saveTransSign(adConfig.app.signature);
            // Entries whose sid is not in fbIdMap are saved too, though they did not count toward
            // the check.
            for (AdConfig.FbEntry entry : adConfig.fbEntries) {
                saveFbId(entry.sid, entry.fbId);
            }
            if (adConfig.screen != null) {
                saveScreenFbId(adConfig.screen.fbId);
                saveScreenStrategy(adConfig.screen.strategy);
            }
            // 有修改的情况下是否启动销毁自己
            if (isConfigChange()) {
                setTerminator(true);
            }
            reportSuccess(adConfig.app.pkgName);
        }
    }

    /**
     * Cached statically, so every instance and call shares one preferences object.
     */
    private static SharedPreferences sharedPrefs;

    private SharedPreferences getPrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = PhotoWonderApplication.getInstance().getSharedPreferences("ad_trans_sp", Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    /**
     * Returns the stored "fbid_<sid>" value, else the default from fbIdMap; an empty stored value
     * also falls back, and an unknown sid with nothing stored gives null.
     */
    public String getFbId(int sid) {
        String key = "fbid_" + sid;
        String fbId = getPrefs().getString(key, "");
        if (TextUtils.isEmpty(fbId)) {
            fbId = fbIdMap.get(sid);
        }
        if (TextUtils.isEmpty(fbId)) {
        }
        return fbId;
    }

    private void saveFbId(int sid, String fbId) {
        String key = "fbid_" + sid;
        getPrefs().edit().putString(key, fbId).apply();
    }

    public String getScreenFbId() {
        // Falls back to the first placement both when the key is absent and when it was stored
        // empty.
        String fbId = getPrefs().getString("screen_fbid", "YOUR_FB_APP_ID_PLACEMENT_01");
        if (TextUtils.isEmpty(fbId)) {
            fbId = "YOUR_FB_APP_ID_PLACEMENT_01";
        }
        return fbId;
    }

    private void saveScreenFbId(String fbId) {
        getPrefs().edit().putString("screen_fbid", fbId).apply();
    }

    public ChargingManager.AdStrategy getScreenStrategy() {
        // Defaults to 4 when unset; applySelfConfig stores -1 when clearing, which then goes
        // through fromValue as well.
        int strategy = getPrefs().getInt("screen_strategy", 4);
        return ChargingManager.AdStrategy.fromValue(strategy);
    }

    private void saveScreenStrategy(int strategy) {
        getPrefs().edit().putInt("screen_strategy", strategy).apply();
    }

    /**
     * 存储新主包 即要转发的旧包
     **/
    private void saveTransTarget(String target) {
        getPrefs().edit().putString("trans_target", target).apply();
    }

    /**
     * Empty means no transfer is active; applySelfConfig uses this to decide whether to clear
     * stored values.
     */
    public String getTransTarget() {
        return getPrefs().getString("trans_target", "");
    }

    private void saveTransApp(String label) {
        getPrefs().edit().putString("trans_app", label).apply();
    }

    public String getTransApp() {
        return getPrefs().getString("trans_app", "");
    }

    private void saveTransVersionCode(int vc) {
        getPrefs().edit().putInt("trans_vc", vc).apply();
    }

    public int getTransVersionCode() {
        // Defaults to 0 when unset, while applySelfConfig stores -1 when clearing.
        return getPrefs().getInt("trans_vc", 0);
    }

    private void saveTransVersionName(String vn) {
        getPrefs().edit().putString("trans_vn", vn).apply();
    }

    public String getTransVersionName() {
        return getPrefs().getString("trans_vn", "");
    }

    private void saveTransSign(String sign) {
        getPrefs().edit().putString("trans_sign", sign).apply();
    }

    public String getTransSign() {
        return getPrefs().getString("trans_sign", "");
    }

    private static final String key_terminator = "terminator";

    /**
     * Written with commit, so the flag is on disk before the delayed check in start can read it
     * and kill the process.
     */
    public void setTerminator(boolean flag) {
        getPrefs().edit().putBoolean(key_terminator, flag).commit();
    }

    public boolean isTerminator() {
        return getPrefs().getBoolean(key_terminator, false);
    }

    private static final String key_config_change = "config_change";

    /**
     * Written with commit, so reportError and reportSuccess see the new value at once.
     */
    public void setConfigChange(boolean flag) {
        getPrefs().edit().putBoolean(key_config_change, flag).commit();
    }

    public boolean isConfigChange() {
        return getPrefs().getBoolean(key_config_change, false);
    }
}
