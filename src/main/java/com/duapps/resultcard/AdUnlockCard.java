/*
 * Result-list card that either offers the auto-kill switch directly or invites the user to unlock
 * a feature by watching an ad. isAvailable runs first, from the factory. It picks the locked
 * feature. When auto-kill cannot yet be unlocked, it also caches one ad and refuses to show
 * without network or ads. bind then chooses whether the action view or the switch is visible,
 * wires the click handlers that toggle the setting or open the unlock dialog, and sends a one-time
 * show report. The dialog reuses the cached ad and destroys it on dismiss, and onVisible closes
 * the dialog once auto-kill becomes unlockable.
 */
package com.duapps.resultcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.adunlock.AdUnlockDialog;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.ResultCardAdapter;
import com.duapps.resultcard.ui.UnlockCardViewCreator;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneResources;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;

/**
 * Unlock卡片
 */
public class AdUnlockCard extends BaseCard {

    /**
     * Cast from the creator passed to bind; the click handlers and updateSwitchBackground need
     * bind to have run first.
     */
    private UnlockCardViewCreator cardView;

    /**
     * Snapshots taken at construction; bind re-reads both so each binding reflects the current
     * feature state, and the click handlers flip autoKillOn locally after each toggle.
     */
    private boolean autoKillUnlocked = LockedFeature.AUTO_KILL_APP.canBeUnlocked();
    private boolean autoKillOn = LockedFeature.AUTO_KILL_APP.isUnlocked();

    private Activity activity;
    private LockedFeature lockedFeature;

    /**
     * Kept so showAdDialog can refuse to open a second dialog and onVisible can dismiss this one.
     */
    private Dialog unlockDialog;
    /**
     * Ad fetched during isAvailable and cleared when the dialog is dismissed, so once a dialog has
     * closed the card finds no ad and opens no further dialog.
     */
    private AdInfo adData;

    public AdUnlockCard(EntranceType entranceType) {
        super(entranceType);
    }

    @Override
    public CardViewType getCardViewType() {
        return CardViewType.ADUNLOCK;
    }

    @Override
    public boolean isAvailable(EntranceType entranceType) {
        final Context context = SceneContextProvider.getContext();

        // When auto-kill can already be unlocked, the card always shows with that feature;
        // otherwise a random locked feature is chosen, and the card needs network and at least one
        // loaded ad.
        boolean canShow = true;
        if (LockedFeature.AUTO_KILL_APP.canBeUnlocked()) {
            lockedFeature = LockedFeature.AUTO_KILL_APP;
        } else {
            lockedFeature = AdUnlockManager.pickRandomLockedFeature();

            // 无网络或无广告时不展示该卡片
            int reason = 0;
            String tips = "";
            if (!NetworkUtil.isNetworkAvailable(context)) {
                tips = "无网";
                reason = 1;
                canShow = false;
            } else {
                // The loader uses the entrance's ad-unlock sid, which is 0 unless it was set on
                // the enum constant beforehand.
                final AdLoader adLoader = new AdLoader(context, entranceType.getAdUnlockSid());
                if (adLoader.getAdCount() <= 0) {
                    tips = "无广告";
                    reason = 2;
                    canShow = false;
                } else {
                    adData = adLoader.getAdInfo();
                }
            }
            // Reason codes sent with the failure report: 1 means no network, 2 means no ad.
            if (!canShow) {
                if (DebugLog.isDebug()) {
                    DebugLog.debug("AdUnlock", "Unlock卡片展示失败, reason:" + tips);
                }
                AdUnlockManager.reportAdUnlockShowFailed(context, "card", reason);
            }
        }
        return canShow;
    }


    @Override
    public String getCardTypeKey() {
        return CardType.ADUNLOCK.key;
    }

    @Override
    public void bind(final Activity activity, final CardViewCreator creator, final ResultCardAdapter adapter, final int position) {
        super.bind(activity, creator, adapter, position);

        autoKillUnlocked = LockedFeature.AUTO_KILL_APP.canBeUnlocked();
        autoKillOn = LockedFeature.AUTO_KILL_APP.isUnlocked();

        cardView = (UnlockCardViewCreator) creator;
        this.activity = activity;
        // Unlockable auto-kill shows the on/off switch; otherwise the action view is shown so the
        // user can start an unlock.
        if (autoKillUnlocked) {
            cardView.actionView.setVisibility(View.GONE);
            cardView.switchButton.setVisibility(View.VISIBLE);
        } else {
            cardView.actionView.setVisibility(View.VISIBLE);
            cardView.switchButton.setVisibility(View.GONE);
        }

        // 点击switch和content区域都可以切换开关
        View.OnClickListener onContentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoKillUnlocked) {
                    // 还未解鎖
                    onCloseClicked(position);
                } else {
                    // 已解锁
                    boolean willOn = !autoKillOn;
                    // The new state is saved and drawn before the local flag flips, so all three
                    // agree; unlike the switch listener, this path also sends a click report.
                    AdUnlockManager.setEnabled(
                            SceneContextProvider.getContext(),
                            LockedFeature.AUTO_KILL_APP,
                            willOn
                    );
                    updateSwitchBackground(willOn);
                    autoKillOn = !autoKillOn;
                    reportAction("cl", position, lockedFeature);
                }
            }
        };
        cardView.contentLayout.setOnClickListener(onContentClickListener);

        cardView.switchButton.setOnClickListener(switchClickListener);
        updateSwitchBackground(autoKillOn);
        // enabled is an inherited flag; clearing it makes the show report go out once, and later
        // binds skip it unless the flag is set again.
        if (enabled) {
            enabled = false;
            reportAction("sh", position, lockedFeature);
        }
    }

    private void onCloseClicked(int position) {
        reportAction("cl", position, lockedFeature);
        showAdDialog();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Toggles auto-kill the same way as a content click on an unlocked card, but sends no report.
     */
    View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean willOn = !autoKillOn;
            AdUnlockManager.setEnabled(
                    SceneContextProvider.getContext(),
                    LockedFeature.AUTO_KILL_APP,
                    willOn
            );
            updateSwitchBackground(willOn);
            autoKillOn = !autoKillOn;
        }
    };

    private void updateSwitchBackground(boolean isOn) {
        if (isOn) {
            cardView.switchButton.setBackgroundResource(SceneResources.DrawableRes.ds_adunlock_card_switch_on);
        } else {
            cardView.switchButton.setBackgroundResource(SceneResources.DrawableRes.ds_adunlock_card_switch_off);
        }
    }

    private void showAdDialog() {
        // A second click while the dialog is up does nothing.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            // Dialog已显示时不弹出
            return;
        }
        // 使用检查卡片时取得的广告
        final AdInfo mAdInfo = adData;
        // No ad is cached when isAvailable took the auto-kill branch or when an earlier dialog
        // already used and released the ad.
        if (mAdInfo == null) {
            if (DebugLog.isDebug()) {
                DebugLog.debug("AdUnlock", "没有有效广告，跳转来自");
            }
            return;
        }

        // 展示对话框
        unlockDialog = new AdUnlockDialog(
                activity,
                mAdInfo,
                LockedFeature.AUTO_KILL_APP,
                "card"
        );

        // 关闭对话框后销毁广告资源
        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releases the ad and drops the cache, so the card cannot open another dialog with
                // the same ad.
                mAdInfo.unregisterView();
                mAdInfo.destroy();
                adData = null;
            }
        });
        unlockDialog.show();
    }

    /**
     * resultCard可见
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // Once auto-kill can be unlocked the dialog is closed and the title reset; dismissing a
        // showing dialog also runs the dismiss listener and frees its ad.
        if (LockedFeature.AUTO_KILL_APP.canBeUnlocked()
                && unlockDialog != null) {
            unlockDialog.dismiss();
            cardView.titleView.setText(SceneResources.StringRes.adunlock_card_title);
        }
    }
}
