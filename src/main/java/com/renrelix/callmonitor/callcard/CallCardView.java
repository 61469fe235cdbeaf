/*
 * Builds the pop-up card shown by CallCardActivity and wires its buttons. createCard reads the
 * "type" extra into the shared cardType and picks a subclass. initFromIntent copies the call
 * details from the same intent and has the subclass bind its views. It then attaches a primary
 * handler that finishes the activity and reports a per-type event to the CallEventListener from
 * ComponentRegistry, plus a close handler that only finishes the activity. View lookups go through
 * the activity, so the card's layout must be set there before initFromIntent runs.
 */
package com.renrelix.callmonitor.callcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.api.NumberQueryApi;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.util.Logger;

/**
 * 卡片页面类
 */
public abstract class CallCardView {

    /**
     * Static, so every instance sees the value from the latest createCard call. The click handler
     * and the subclass initViews methods read it, so createCard must run before them.
     */
    protected static int cardType;

    private static final String TAG = CallCardView.class.getSimpleName();
    protected String title;
    protected String number;
    protected String location;
    protected String formatNumber; //格式化好的号码
    protected boolean isMissed;
    protected int spamNum;
    protected Rect bounds;
    protected CallCardActivity activity;
    protected Context mContext;


    public CallCardView(CallCardActivity activity) {
        bounds = new Rect();
        this.activity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * Returns null when the intent is null, or when its type is missing (read as 0) or outside 1
     * to 9, so callers must check the result. Example: type 5 builds a StrangeCard, and its
     * primary click later reports onSpamCardCancel.
     */
    public static CallCardView createCard(CallCardActivity activity) {
        CallCardView card = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Stored before the switch, so cardType changes even when no card is built.
            cardType = intent.getIntExtra("type", 0);
            Logger.log(TAG, " createRenreLixCardByType " + cardType);
            switch (cardType) {
                case 1:
                case 4:
                    card = new RecordCard(activity);
                    break;
                case 2:
                    card = new SpamOffhookCard(activity);
                    break;
                case 3:
                case 5:
                    card = new StrangeCard(activity);
                    break;
                case 6:
                    card = new FakeSpamCard(activity);
                    break;
                case 7:
                    card = new SpamMissCard(activity);
                    break;
                case 8:
                    card = new SpamMissFallbackCard(activity);
                    break;
                case 9:
                    card = new SuspectSpamCard(activity);
                    break;
                default:
                    break;
            }
        }
        return card;
    }

    protected View findViewById(int resId) {
        return activity.findViewById(resId);
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setPrimaryListener(View.OnClickListener clickListener);

    protected abstract void setCloseListener(View.OnClickListener clickListener);


    /**
     * Run once after createCard. The fields are set before initViews because subclasses format
     * them into text. initViews must come before the two listener setters because subclasses
     * assign the target views there.
     */
    public void initFromIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Missing extras give null strings, false and -1. A null intent leaves every field at
            // its Java default, so spamNum is then 0 rather than -1.
            isMissed = intent.getBooleanExtra("ISMISS", false);
            location = intent.getStringExtra("LOCATION");
            number = intent.getStringExtra("NUMBER");
            title = intent.getStringExtra("TITLE");
            spamNum = intent.getIntExtra("SPAMNUM", -1);
            formatNumber = intent.getStringExtra("format_number");
        }
        initViews();
        setPrimaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finished before dispatch, so the card closes even when the registry lookup or
                // the callback throws and is caught below.
                activity.finish();
                try {
                    // Types 2 and 3 also split on isMissed. Example: type 2 reports onSpamMiss
                    // when ISMISS was true and onRecordStop otherwise.
                    switch (cardType) {
                        case 1:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onMissCardShow();
                            break;
                        case 2:
                            if (isMissed) {
                                ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamMiss();
                            } else {
                                ComponentRegistry.getInstance().getComponent(CallEventListener.class).onRecordStop();
                            }
                            break;
                        case 3:
                            if (isMissed) {
                                ComponentRegistry.getInstance().getComponent(CallEventListener.class).onOldStrangeShow();
                            } else {
                                ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSuspectNo();
                            }
                            break;
                        case 4:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onCallEnd();
                            break;
                        case 5:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamCardCancel();
                            break;
                        case 6:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onStrangeCardShow();
                            break;
                        case 7:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamMiss();
                            break;
                        case 8:
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onFakeCardOk();
                            break;
                        case 9:
                            // Runs on a new thread so the click handler does not wait for the
                            // report.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NumberQueryApi.reportFeedbackFlag(formatNumber, true);
                                }
                            }).start();
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onFakeCardShow();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });

    }


}
