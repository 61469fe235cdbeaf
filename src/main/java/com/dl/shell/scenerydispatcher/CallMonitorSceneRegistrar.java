package com.dl.shell.scenerydispatcher;

import android.content.Context;

import com.dl.shell.scenerydispatcher.caller.CallerMonitorConfig;
import com.dl.shell.scenerydispatcher.report.EntryReporter;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;
import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.CallScoreProvider;
import com.renrelix.callmonitor.CallerConfig;
import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.util.DialogPolicy;

/**
 * Starts the call monitor and hands it the caller scenes: whether a card kind may show (the
 * caller scene's rules, which then count the show), the card's button and content types from the
 * config, and its events to report.
 */
public class CallMonitorSceneRegistrar implements DialogPolicy.Gate, CallScoreProvider, CallEventListener {

    private final Context context;

    private CallMonitorSceneRegistrar(Context context) {
        this.context = context;
    }

    public static void register(Context context) {
        RenreLixSdk.init(context);
        if (CallerMonitorConfig.isTestEnv()) {
            CallerConfig.serverUrl = CallerConfig.testServerUrl;
        }
        RenreLixSdk.reportEvent(new CallMonitorSceneRegistrar(context));
    }

    @Override
    public boolean canPopDialog(int sceneryType) {
        String name = SceneryIds.idToName.get(sceneryType);
        if (name == null || !SceneryHandler.getInstance().checkScenery(name, null)) {
            return false;
        }
        if (name.contains("reject")) {
            SceneryHandler.getInstance().recordCallerReject(context, null, name, sceneryType);
        } else {
            SceneryHandler.getInstance().recordCallerAnswer(context, null, sceneryType);
        }
        return true;
    }

    /** The fake card's button type. */
    @Override
    public int getTotalCount() {
        return PreferenceHelper.getFakeCardButtonType(context);
    }

    /** The card's button type (its config's newButtonType). */
    @Override
    public int computeScore(int level, int sceneryType) {
        return PreferenceHelper.getSceneButtonType(context, SceneryIds.idToName.get(sceneryType));
    }

    @Override
    public boolean isBlocked(int score) {
        return score == 1;
    }

    /** The card's content type (its config's contentType). */
    @Override
    public int getLevel(int sceneryType) {
        return PreferenceHelper.getSceneContentType(context, SceneryIds.idToName.get(sceneryType));
    }

    @Override
    public void onFakeCardShow() {
        EntryReporter.reportCallerEvent(context, "onFakeCardShow");
    }

    @Override
    public void onFakeCardCancel() {
        EntryReporter.reportCallerEvent(context, "onFakeCardCancel");
    }

    @Override
    public void onFakeCardOk() {
        EntryReporter.reportCallerEvent(context, "onFakeCardOk");
    }

    @Override
    public void onSpamCardShow() {
        EntryReporter.reportCallerEvent(context, "onSpamCardShow");
    }

    @Override
    public void onSpamCardCancel() {
        EntryReporter.reportCallerEvent(context, "onSpamCardCancel");
    }

    @Override
    public void onSpamCardOk() {
        EntryReporter.reportCallerEvent(context, "onSpamCardOk");
    }

    @Override
    public void onStrangeCardShow() {
        EntryReporter.reportCallerEvent(context, "onStrangeCardShow");
    }

    @Override
    public void onStrangeCardDismiss() {
        EntryReporter.reportCallerEvent(context, "onStrangeCardDismiss");
    }

    @Override
    public void onRecordStart() {
        EntryReporter.reportCallerEvent(context, "onRecordStart");
    }

    @Override
    public void onRecordStop() {
        EntryReporter.reportCallerEvent(context, "onRecordStop");
    }

    @Override
    public void onSpamOffhook() {
        EntryReporter.reportCallerEvent(context, "onSpamOffhook");
    }

    @Override
    public void onSpamMiss() {
        EntryReporter.reportCallerEvent(context, "onSpamMiss");
    }

    @Override
    public void onSuspectYes() {
        EntryReporter.reportCallerEvent(context, "onSuspectYes");
    }

    @Override
    public void onSuspectNo() {
        EntryReporter.reportCallerEvent(context, "onSuspectNo");
    }

    @Override
    public void onOldSpamShow() {
        EntryReporter.reportCallerEvent(context, "onOldSpamShow");
    }

    @Override
    public void onOldStrangeShow() {
        EntryReporter.reportCallerEvent(context, "onOldStrangeShow");
    }

    @Override
    public void onHookCardShow() {
        EntryReporter.reportCallerEvent(context, "onHookCardShow");
    }

    @Override
    public void onMissCardShow() {
        EntryReporter.reportCallerEvent(context, "onMissCardShow");
    }

    @Override
    public void onCardDismiss() {
        EntryReporter.reportCallerEvent(context, "onCardDismiss");
    }

    @Override
    public void onCallEnd() {
        EntryReporter.reportCallerEvent(context, "onCallEnd");
    }

    @Override
    public void onCallStart() {
        EntryReporter.reportCallerEvent(context, "onCallStart");
    }
}
