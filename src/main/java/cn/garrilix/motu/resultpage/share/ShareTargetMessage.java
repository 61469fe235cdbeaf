package cn.garrilix.motu.resultpage.share;

import com.photo.beautycamera.R;

/**
 * Shares by message, through whatever app the user picks.
 */
public class ShareTargetMessage extends ShareTarget {
    public static final int SHARE_ID = 3;

    public ShareTargetMessage() {
        // No package, so this target always goes through the chooser.
        super(SHARE_ID, R.drawable.share_message, null);
    }
}
