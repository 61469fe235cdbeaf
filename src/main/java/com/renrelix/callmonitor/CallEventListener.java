/*
 * Callback interface with one no-argument method per call-monitor event: cards of several kinds
 * shown, confirmed, cancelled or dismissed, recording started and stopped, suspect answers, and
 * call start and end.
 */
package com.renrelix.callmonitor;

/**
 * Each callback carries no data; it reports only that the event happened.
 */
public interface CallEventListener {
    public abstract void onFakeCardShow();

    public abstract void onFakeCardCancel();

    public abstract void onFakeCardOk();

    public abstract void onSpamCardShow();

    public abstract void onSpamCardCancel();

    public abstract void onSpamCardOk();

    public abstract void onStrangeCardShow();

    public abstract void onStrangeCardDismiss();

    public abstract void onRecordStart();

    public abstract void onRecordStop();

    public abstract void onSpamOffhook();

    public abstract void onSpamMiss();

    public abstract void onSuspectYes();

    public abstract void onSuspectNo();

    public abstract void onOldSpamShow();

    public abstract void onOldStrangeShow();

    public abstract void onHookCardShow();

    public abstract void onMissCardShow();

    public abstract void onCardDismiss();

    public abstract void onCallEnd();

    public abstract void onCallStart();
}
