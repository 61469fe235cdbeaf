/*
 * Base node of a chain run when an incoming call ends, where each node either acts on the number
 * or passes it to its next node. createChain links the contact, spam and strange handlers in that
 * order and returns the head; the strange node has no next.
 */
package com.renrelix.callmonitor.call.chain;

import com.renrelix.callmonitor.util.CallDurationTracker;

/**
 * 来电结束处理责任链的节点
 */
public abstract class IncomingEndHandler {

    protected IncomingEndHandler next;

    public static final String TAG = IncomingEndHandler.class.getSimpleName();

    public abstract void handleRequest(String number, boolean isMiss);

    public IncomingEndHandler getNext() {
        return next;
    }

    public void setNext(IncomingEndHandler next) {
        this.next = next;
    }

    /**
     * 创建责任链
     */
    public static IncomingEndHandler createChain() {
        IncomingEndHandler strange, spam, contact;
        strange = new StrangeIncomingEndHandler();
        spam = new SpamIncomingEndHandler();
        contact = new ContactIncomingEndHandler();

        // 指定责任链处理的顺序
        contact.setNext(spam);
        spam.setNext(strange);
        return contact;
    }

    /**
     * 
     * @param number 号码
     * @param isMiss 是否未接电话
     * @param incomingEndChain 责任链头
     */
    public static void dispatch(String number, boolean isMiss, IncomingEndHandler incomingEndChain) {
        // The whole chain runs synchronously before the reset, so every node can still read the
        // call's duration.
        incomingEndChain.handleRequest(number, isMiss);
        CallDurationTracker.getInstance().reset();
    }
}
