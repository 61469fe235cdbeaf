/*
 * Turns report counts into a score, then maps the score to a block decision and a level.
 */
package com.renrelix.callmonitor;

public interface CallScoreProvider {
    int getTotalCount();

    int computeScore(int reportCount, int allCount);

    boolean isBlocked(int score);

    int getLevel(int score);
}
