package cn.garrilix.motu.resultpage.share;

import com.photo.beautycamera.R;

/**
 * Shares to the photo network shown by its icon.
 */
public class ShareTargetIcon extends ShareTarget {
    /**
     * Sent as ShareID. It must differ from every other target's id.
     */
    public static final int SHARE_ID = 2;

    public ShareTargetIcon() {
        super(SHARE_ID, R.drawable.share_icon, "com.instagram.android");
    }
}
