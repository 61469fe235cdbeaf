/*
 * A debug menu of manual triggers. Each label maps to an action that shows a notification, dialog,
 * toast or screen, or changes a setting, so it can be seen without waiting for its real trigger.
 * initItems puts the labels into a LinkedHashMap and copies them in insertion order into the list
 * the adapter shows. A click looks the action up again by the clicked label.
 */
package cn.garrilix.motu.photowonder;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.alarm.AlarmNotifier;
import cn.garrilix.motu.filterdown.FilterDownActivity;
import cn.garrilix.motu.filterdown.FilterDownManager;
import cn.garrilix.motu.lockscreen.guide.LockScreenBackFragment;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;
import cn.garrilix.motu.resultpage.rate.RateDialog;

import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.CardType;
import com.photo.beautycamera.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends ListActivity implements AdapterView.OnItemClickListener {

    public interface ItemAction {
        void execute();
    }

    /**
     * Filled once from itemActions' keys at the end of initItems, so row i shows the i-th label
     * inserted.
     */
    private List<String>                 itemNames = new ArrayList<String>();
    /**
     * LinkedHashMap keeps insertion order, which sets the row order; putting the same label twice
     * would keep only the later action and show the label once.
     */
    private Map<String, ItemAction>      itemActions
            = new LinkedHashMap<String, ItemAction>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_layout);

        // Fills itemNames before the adapter below wraps it, so every row is present when the list
        // first draws.
        initItems();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemNames);
        ListView list = getListView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes itemNames, and every name in it is a key of itemActions, so the lookup
        // finds an action.
        String clicked = itemNames.get(position);
        ItemAction action = itemActions.get(clicked);
        action.execute();
    }

    private void initItems() {
        itemActions.put("定时通知拉活", new ItemAction() {

            @Override
            public void execute() {
                // Calls AlarmNotifier.notify directly with 0, 0 and true instead of waiting for
                // the alarm.
                AlarmNotifier.notify(0L, 0, true);
            }

        });

        itemActions.put("锁屏通知栏引导", new ItemAction() {

            @Override
            public void execute() {
                LockScreenGuideHelper.showNotification(System.currentTimeMillis(), 0, true);
            }

        });

        itemActions.put("锁屏退出引导", new ItemAction() {

            @Override
            public void execute() {
                // Opens LockScreenBackFragment inside CommonFragmentActivity; the next entry opens
                // the same fragment.
                CommonFragmentActivity.start(TestActivity.this,
                        LockScreenBackFragment.class.getName(), true);
            }

        });

        itemActions.put("锁屏桌面引导", new ItemAction() {

            @Override
            public void execute() {
                CommonFragmentActivity.start(TestActivity.this,
                        LockScreenBackFragment.class.getName(), true);
            }

        });

        itemActions.put("结果页", new ItemAction() {

            @Override
            public void execute() {
                Intent i = new Intent(TestActivity.this, SingleCardResultActivity.class);
                TestActivity.this.startActivity(i);
            }

        });

        // The five filter-download entries pass indexes 0 to 4 to showNotification, one per entry.
        itemActions.put("滤镜下发通知1", new ItemAction() {

            @Override
            public void execute() {
                // 直接展示滤镜下载通知栏
                FilterDownManager.getInstance().showNotification(TestActivity.this, 0);
            }

        });

        itemActions.put("滤镜下发通知2", new ItemAction() {

            @Override
            public void execute() {
                // 直接展示滤镜下载通知栏
                FilterDownManager.getInstance().showNotification(TestActivity.this, 1);
            }

        });

        itemActions.put("滤镜下发通知3", new ItemAction() {

            @Override
            public void execute() {
                // 直接展示滤镜下载通知栏
                FilterDownManager.getInstance().showNotification(TestActivity.this, 2);
            }

        });

        itemActions.put("滤镜下发通知4", new ItemAction() {

            @Override
            public void execute() {
                // 直接展示滤镜下载通知栏
                FilterDownManager.getInstance().showNotification(TestActivity.this, 3);
            }

        });

        itemActions.put("滤镜下发通知5", new ItemAction() {

            @Override
            public void execute() {
                // 直接展示滤镜下载通知栏
                FilterDownManager.getInstance().showNotification(TestActivity.this, 4);
            }

        });

        itemActions.put("save_to_local_fail", new ItemAction() {

            @Override
            public void execute() {
                // Shows the saving dialog and at once swaps it for an error with the given title
                // and message, so each failure text can be checked.
                MotuProgressDialog d = MotuProgressDialog.show(TestActivity.this, R.string.share_saving_file, 0);
                d.showErrorAndDismiss(
                        R.string.save_to_local_fail, R.string.save_fail_memory);
            }

        });

        itemActions.put("sdcard_full_text", new ItemAction() {

                    @Override
                    public void execute() {
                        // Shows only the toast text, with no save attempt.
                        ToastUtil.showLongToast(R.string.sdcard_full_text);
                    }

                });

        itemActions.put("save_fail_unkown", new ItemAction() {

            @Override
            public void execute() {
                MotuProgressDialog d = MotuProgressDialog.show(TestActivity.this, R.string.share_saving_file, 0);
                d.showErrorAndDismiss(
                        R.string.save_to_local_fail, R.string.save_fail_unkown);
            }

        });

        itemActions.put("save_fail_io", new ItemAction() {

            @Override
            public void execute() {
                MotuProgressDialog d = MotuProgressDialog.show(TestActivity.this, R.string.share_saving_file, 0);
                d.showErrorAndDismiss(
                        R.string.save_to_local_fail, R.string.save_fail_io);
            }

        });

        itemActions.put("sdcard_error", new ItemAction() {

                    @Override
                    public void execute() {
                        ToastUtil.showLongToast(R.string.sdcard_error);
                    }

                });

        itemActions.put("oom_retry", new ItemAction() {

                    @Override
                    public void execute() {
                        ToastUtil.showToast(R.string.oom_retry);
                    }

                });

        itemActions.put("LandingPage-低电量提示", new ItemAction() {

            @Override
            public void execute() {
                // Each LandingPage entry builds a new scene object and shows its notification with
                // an empty Bundle.
                new com.duapps.scene.memory.BatteryLowScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("LandingPage-短时间内耗电过快", new ItemAction() {

            @Override
            public void execute() {
                new com.duapps.scene.memory.BatterySharpDecScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("LandingPage-锁屏后频繁使用网络流量", new ItemAction() {

            @Override
            public void execute() {
                new com.duapps.scene.memory.NetFrequentScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("LandingPage-总CPU占用过高", new ItemAction() {

            @Override
            public void execute() {
                new com.duapps.scene.memory.CpuOverloadScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("LandingPage-总内存占用过高", new ItemAction() {

            @Override
            public void execute() {
                new com.duapps.scene.memory.MemoryOverloadScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("CPU降温", new ItemAction() {

            @Override
            public void execute() {
                new com.duapps.scene.memory.CpuCoolerScene().showNotification(TestActivity.this, new Bundle());
            }
        });

        itemActions.put("AdUnlock强制解锁", new ItemAction() {

            @Override
            public void execute() {
                // Marks LockedFeature.AUTO_KILL_APP as unlocked directly through AdUnlockManager.
                com.duapps.adunlock.AdUnlockManager.setUnlocked(TestActivity.this,
                        LockedFeature.AUTO_KILL_APP, true);
            }
        });

        itemActions.put("增加结果页广告卡片", new ItemAction() {

            @Override
            public void execute() {
                // Reads pos from the last default inner card and appends an AD card two positions
                // later; last at 5 adds one at 7, and each tap adds another. On an empty list,
                // get(-1) throws.
                int pos = com.duapps.resultcard.CardConfig.defaultInnerCards.get(com.duapps.resultcard.CardConfig.defaultInnerCards.size() - 1).pos;
                com.duapps.resultcard.CardConfig.defaultInnerCards.add(new com.duapps.resultcard.CardPosition(
                        pos + 2, CardType.AD.key));
            }
        });

        itemActions.put("滤镜下载弹框广告", new ItemAction() {

            @Override
            public void execute() {
                startActivity(new Intent(TestActivity.this, FilterDownActivity.class));
            }
        });

        itemActions.put("rate dialog", new ItemAction() {

            @Override
            public void execute() {
                new RateDialog(
                        TestActivity.this).show();
            }
        });

        // Copies the labels in insertion order; the adapter built in onCreate then shows them as
        // rows.
        itemNames.addAll(itemActions.keySet());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
