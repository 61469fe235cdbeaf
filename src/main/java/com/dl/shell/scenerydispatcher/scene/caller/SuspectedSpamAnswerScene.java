/*
 * Caller scene named scenery_caller_susspamanswer, with rules from CallerScene.
 */
package com.dl.shell.scenerydispatcher.scene.caller;

public class SuspectedSpamAnswerScene extends CallerScene {

    @Override
    public String getName() {
        return "scenery_caller_susspamanswer";
    }

}
