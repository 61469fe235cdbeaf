/*
 * Holds one package's display settings and its own show history as plain mutable public fields,
 * with no validation. The shared cap, gap and protection values sit beside a total count, a
 * last-show time and a per-scene count map keyed by scene name. toString dumps every field one per
 * line for debug logging.
 */
package com.dl.shell.reflux.scene;

import java.util.HashMap;
import java.util.Map;

public class RefluxConfig {

    public String pkgName;
    // 优先级
    public int priority = -1;
    public long timeStamp = 0;

    // 通用规则参数
    // 上限展示次数
    public int generalShowCount = 0;
    // 通用间隔时间
    public long generalShowGap = 0;
    // 新安装保护期
    public long generalProtectTime = 0;

    // 自身的展示记录
    // 累计展示次数
    public int totalHaveShowCount = 0;
    // 上次展示时间
    public long totalLatestShowTime = 0;

    // sceneName --> haveShowCount
    public Map<String, Integer> haveShowCounts = new HashMap<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pkgName=").append(pkgName).append("\n");
        sb.append("priority=").append(priority).append("\n");
        sb.append("timeStamp=").append(timeStamp).append("\n");
        sb.append("generalShowCount=").append(generalShowCount).append("\n");
        sb.append("generalShowGap=").append(generalShowGap).append("\n");
        sb.append("generalProtectTime=").append(generalProtectTime).append("\n");

        sb.append("totalHaveShowCount=").append(totalHaveShowCount).append("\n");
        sb.append("totalLatestShowTime=").append(totalLatestShowTime).append("\n");

        // Walks the fixed ConfigFields list rather than the map, so every known scene gets a line
        // even with no count, and map keys outside that list never appear in the output.
        for (String sceneName : ConfigFields.sceneNames) {
            sb.append("sceneName=").append(sceneName);
            Integer haveShowCount = haveShowCounts.get(sceneName);
            // A scene with no entry prints the text "null", which is different from a recorded
            // count of 0.
            sb.append("; haveShowCount=").append(haveShowCount != null ? haveShowCount : "null");
            sb.append("\n");
        }

        return sb.toString();
    }
}
