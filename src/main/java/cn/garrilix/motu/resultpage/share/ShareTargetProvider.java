package cn.garrilix.motu.resultpage.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of the result page, in the order their buttons show.
 */
public class ShareTargetProvider {

    /**
     * Builds new instances on every call. The list order is the button order.
     */
    public static List<ShareTarget> getShareTargets(Context context) {
        List<ShareTarget> targets = new ArrayList<ShareTarget>();
        targets.add(new ShareTargetFriendCircle());
        targets.add(new ShareTargetIcon());
        targets.add(new ShareTargetMessage());
        return targets;
    }

    /**
     * The target with the given share id, or null.
     */
    public static ShareTarget getShareTarget(Context context, int shareId) {
        // The first target with the id wins. An unknown id, such as 0, gives null.
        for (ShareTarget target : getShareTargets(context)) {
            if (target.getShareId() == shareId) {
                return target;
            }
        }
        return null;
    }
}
