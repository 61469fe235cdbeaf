package cn.garrilix.motu.imagepicker;

/**
 * One picture of the media store: the album (type) it belongs to, its file, media id and date.
 */
public class ImageItem {
    public final int type;
    public final String path;
    /**
     * The media id; the grid uses it as item id and, with date, when loading the thumbnail.
     */
    public final int id;
    public final long date;

    public ImageItem(int type, String path, int id, long date) {
        this.type = type;
        this.path = path;
        this.id = id;
        this.date = date;
    }
}
