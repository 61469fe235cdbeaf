package cn.garrilix.motu.resultpage.share;

/**
 * A place the result picture can be shared to: its id (sent with the share request), the icon its
 * button shows, and the app that takes it (null: the system's chooser).
 */
public abstract class ShareTarget {
    private final int shareId;
    private final int iconResId;
    private final String packageName;

    /**
     * shareId must differ among targets, since lookup returns the first match.
     */
    protected ShareTarget(int shareId, int iconResId, String packageName) {
        this.shareId = shareId;
        this.iconResId = iconResId;
        // A null packageName makes ShareActivity open the system chooser.
        this.packageName = packageName;
    }

    public int getShareId() {
        return shareId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getPackageName() {
        return packageName;
    }
}
