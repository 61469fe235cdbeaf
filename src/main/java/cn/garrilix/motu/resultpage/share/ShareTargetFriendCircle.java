package cn.garrilix.motu.resultpage.share;

import com.photo.beautycamera.R;

/**
 * Shares to the friends' timeline of the chat app.
 */
public class ShareTargetFriendCircle extends ShareTarget {
    /**
     * Sent as ShareID. It must differ from every other target's id.
     */
    public static final int SHARE_ID = 1;

    public ShareTargetFriendCircle() {
        super(SHARE_ID, R.drawable.share_friend_circle, "com.tencent.mm");
    }
}
